// Stand-in for the Volley fork that BGYVolley is written against (not served): the callbacks of a request.
// The fork adds CancelListener (with its misspelt onCancele) to the usual two.
package com.android.volley;

public final class Response {

	private Response() {
	}

	/** Receives the parsed answer, on the main thread. */
	public interface Listener<T> {
		void onResponse(T response);
	}

	/** Receives a failed request, on the main thread. */
	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}

	/** Told, on the main thread, that the request was cancelled; the other two are then not called. */
	public interface CancelListener {
		void onCancele();
	}
}
