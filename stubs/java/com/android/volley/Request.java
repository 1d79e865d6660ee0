// Stand-in for the Volley fork that BGYVolley is written against (not served): one HTTP request, its url, form
// params, headers, retry policy and tag, and the listeners it answers to. RequestQueue sends it.
package com.android.volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {

	public interface Method {
		int GET = 0;
		int POST = 1;
	}

	private static final String PARAMS_ENCODING = "UTF-8";

	private final int method;
	private final String url;
	private final Response.ErrorListener errorListener;
	private final Response.CancelListener cancelListener;
	private final Map<String, String> headers = new HashMap<String, String>();
	private RetryPolicy retryPolicy = new DefaultRetryPolicy();
	private Object tag;
	private volatile boolean canceled;

	public Request(int method, String url, Response.ErrorListener errorListener,
			Response.CancelListener cancelListener) {
		this.method = method;
		this.url = url;
		this.errorListener = errorListener;
		this.cancelListener = cancelListener;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	/** The headers sent with the request; callers change this map directly. */
	public Map<String, String> getRequestHeaders() {
		return headers;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	/** The form fields of a POST; none by default. */
	protected Map<String, String> getParams() throws AuthFailureError {
		return null;
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
	}

	/** getParams() form-encoded (a key "" gives "=value"); empty when there are no params. */
	public byte[] getBody() throws AuthFailureError {
		Map<String, String> params = getParams();
		// No params give an empty body; Volley's getBody returns null for null or empty params.
		if (params == null) {
			return new byte[0];
		}
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as "key=", where Volley throws.
				String value = param.getValue() == null ? "" : param.getValue();
				body.append(URLEncoder.encode(param.getKey(), PARAMS_ENCODING));
				body.append('=');
				body.append(URLEncoder.encode(value, PARAMS_ENCODING));
			}
			return body.toString().getBytes(PARAMS_ENCODING);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** Turns the body of a 2xx answer into the result (called off the main thread). */
	protected abstract T parseResponse(byte[] data);

	/** Hands the result to the listener (called on the main thread). */
	protected abstract void deliverResponse(T response);

	void deliverError(VolleyError error) {
		if (errorListener != null) {
			errorListener.onErrorResponse(error);
		}
	}

	void deliverCancel() {
		if (cancelListener != null) {
			cancelListener.onCancele();
		}
	}

	/** Marks the request cancelled; true the first time only. */
	synchronized boolean cancel() {
		if (canceled) {
			return false;
		}
		canceled = true;
		return true;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
