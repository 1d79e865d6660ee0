// Stand-in for the Volley fork that BGYVolley is written against (not served): thrown while building a request's
// params or body (Request.getParams / getBody declare it).
package com.android.volley;

public class AuthFailureError extends VolleyError {

	public AuthFailureError() {
	}

	public AuthFailureError(String message) {
		super(message);
	}
}
