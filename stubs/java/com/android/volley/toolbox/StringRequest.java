// Stand-in for the Volley fork that BGYVolley is written against (not served): a request whose answer is the
// body as a UTF-8 string.
package com.android.volley.toolbox;

import com.android.volley.Request;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;

public class StringRequest extends Request<String> {

	private final Response.Listener<String> listener;

	public StringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener, Response.CancelListener cancelListener) {
		super(method, url, errorListener, cancelListener);
		this.listener = listener;
	}

	@Override
	protected String parseResponse(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}

	@Override
	protected void deliverResponse(String response) {
		if (listener != null) {
			listener.onResponse(response);
		}
	}
}
