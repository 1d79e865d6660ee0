// Stand-in for the Volley fork that BGYVolley is written against (not served): why a request failed.
package com.android.volley;

public class VolleyError extends Exception {

	private final int statusCode;

	public VolleyError() {
		this.statusCode = 0;
	}

	public VolleyError(String message) {
		super(message);
		this.statusCode = 0;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		this.statusCode = 0;
	}

	/** The server answered with a status that is not 2xx. */
	public VolleyError(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	/** The HTTP status of the answer, 0 when there was none (no connection, timeout). */
	public int getStatusCode() {
		return statusCode;
	}
}
