// Stand-in for the Volley fork that BGYVolley is written against (not served): a timeout that grows by
// timeout * backoffMultiplier with each retry, and a limited number of retries.
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {

	public static final int DEFAULT_TIMEOUT_MS = 2500;
	public static final int DEFAULT_MAX_RETRIES = 1;
	public static final float DEFAULT_BACKOFF_MULT = 1f;

	private int currentTimeoutMs;
	private int currentRetryCount;
	private final int maxRetries;
	private final float backoffMultiplier;

	public DefaultRetryPolicy() {
		this(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
	}

	public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
		this.currentTimeoutMs = initialTimeoutMs;
		this.maxRetries = maxRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	@Override
	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	@Override
	public int getCurrentRetryCount() {
		return currentRetryCount;
	}

	@Override
	public void retry(VolleyError error) throws VolleyError {
		if (currentRetryCount >= maxRetries) {
			throw error;
		}
		currentRetryCount++;
		currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
	}
}
