// Stand-in for the Volley fork that BGYVolley is written against (not served): sends each added request with
// HttpURLConnection on a background thread and hands the result, the error or the cancellation to the request's
// listeners on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {

	private static final String TAG = "Volley";
	private static final int THREADS = 4;

	private final Set<Request<?>> pending = new HashSet<Request<?>>();
	private final ExecutorService executor = Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "volley-" + count.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	public RequestQueue() {
	}

	/** Sends the request at once, on a background thread. */
	public <T> Request<T> add(final Request<T> request) {
		synchronized (pending) {
			pending.add(request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				send(request);
			}
		});
		return request;
	}

	/** Nothing to do: add() already sends. */
	public void start() {
	}

	/**
	 * Cancels the requests not yet answered whose tag equals the given one: their listeners are not called, their
	 * CancelListener is.
	 */
	public void cancelAll(Object tag) {
		List<Request<?>> canceled = new ArrayList<Request<?>>();
		synchronized (pending) {
			for (Request<?> request : pending) {
				// A null tag cancels nothing here; Volley's cancelAll throws
				// IllegalArgumentException.
				if (tag != null && tag.equals(request.getTag()) && request.cancel()) {
					canceled.add(request);
				}
			}
			pending.removeAll(canceled);
		}
		for (final Request<?> request : canceled) {
			onMainThread(new Runnable() {
				@Override
				public void run() {
					request.deliverCancel();
				}
			});
		}
	}

	private <T> void send(final Request<T> request) {
		RetryPolicy retryPolicy = request.getRetryPolicy();
		while (!request.isCanceled()) {
			try {
				final T result = request.parseResponse(execute(request, retryPolicy.getCurrentTimeout()));
				onMainThread(new Runnable() {
					@Override
					public void run() {
						if (finish(request)) {
							request.deliverResponse(result);
						}
					}
				});
				return;
			} catch (SocketTimeoutException e) {
				try {
					retryPolicy.retry(new VolleyError(e));
					Log.i(TAG, "timeout, retry " + retryPolicy.getCurrentRetryCount() + ": " + request.getUrl());
				} catch (VolleyError error) {
					deliverError(request, error);
					return;
				}
			} catch (VolleyError error) {
				deliverError(request, error);
				return;
			} catch (IOException e) {
				deliverError(request, new VolleyError(e));
				return;
			}
		}
	}

	/** One attempt: the body of a 2xx answer, or a VolleyError carrying the status. */
	private byte[] execute(Request<?> request, int timeoutMs) throws IOException, VolleyError {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		try {
			connection.setConnectTimeout(timeoutMs);
			connection.setReadTimeout(timeoutMs);
			connection.setUseCaches(false);
			connection.setDoInput(true);
			for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			if (request.getMethod() == Request.Method.POST) {
				byte[] body = request.getBody();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				throw new VolleyError(status, "HTTP " + status + " " + connection.getResponseMessage() + ": "
						+ request.getUrl());
			}
			return readAll(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	private void deliverError(final Request<?> request, final VolleyError error) {
		onMainThread(new Runnable() {
			@Override
			public void run() {
				if (finish(request)) {
					request.deliverError(error);
				}
			}
		});
	}

	/** Takes the request off the pending set; false when it was cancelled meanwhile. */
	private boolean finish(Request<?> request) {
		synchronized (pending) {
			pending.remove(request);
		}
		return !request.isCanceled();
	}

	private static void onMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
