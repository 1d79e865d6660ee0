// Stand-in for the Volley fork that BGYVolley is written against (not served): how long one attempt of a request
// may take, and whether a timed-out attempt is tried again.
package com.android.volley;

public interface RetryPolicy {

	/** Connect and read timeout of the next attempt, in ms. */
	int getCurrentTimeout();

	/** Attempts made again so far. */
	int getCurrentRetryCount();

	/** Prepares another attempt after a timeout, or throws the error when no attempt is left. */
	void retry(VolleyError error) throws VolleyError;
}
