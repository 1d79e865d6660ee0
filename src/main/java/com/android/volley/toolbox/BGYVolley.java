/*
 * Sends form POST requests through the app-wide Volley queue, with the stored session cookie, an
 * optional progress dialog and a retry policy. When a JSON reply has ret "101", it logs in again
 * with the stored credentials through reload and reloadThread, saves the new session cookie, and
 * then sends the first request again through startRequest. The static retryCount is shared by
 * every request and limits these re-logins. It also wraps an asynchronous file upload through
 * AsyncHttpClient and a download through DownloadTask.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.application.HApplication;
import com.android.download.DownLoadHandler;
import com.android.download.DownloadTask;
import com.android.upload.UploadHandler;
import com.android.util.LogUtil;
import com.android.util.OnDialogListener;
import com.android.util.SharedPreferenceUtils;
import com.android.util.StringUtil;
import com.android.util.UIUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BGYVolley {
	/**
	 * Counts re-logins since a reply was last passed to a caller. It is shared across all requests
	 * and set back to 0 each time startRequest hands a response to its listener.
	 */
	private static int retryCount = 0;
	/**
	 * Ignores context and returns the single queue held by HApplication.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		return HApplication.getInstance().getRequestQueue();
	}

	/**
	 * Same as the full overload, with a timeout of 20 seconds.
	 */
	public static void startRequest(final Context ctx, boolean progressDialog,
			final String url, final Map<String, String> map,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener) {
		startRequest(ctx, progressDialog, url, map, responseListener,
				errorListener, 20);
	}
	/**
	 * 开始自动请求 带加载Progress，默认超时时间为20秒
	 */
	public static void startRequest(final Context ctx, final String url, final Map<String, String> map,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener) {
		startRequest(ctx, true, url, map, responseListener, errorListener, 20);
	}

	/**
	 * 开始自动请求，sessionID超时时会重新登录后再次请求
	 */
	public static void startRequest(final Context ctx,
			boolean progressDialog, final String url,
			final Map<String, String> map,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener, int timeOut) {

		final RequestQueue queue =BGYVolley.newRequestQueue(ctx);

		if (progressDialog) {
			try {
				UIUtil.showProgressDialog(ctx, new OnDialogListener() {
					@Override
					public void onCancel() {
						super.onCancel();
						// Cancelling the dialog asks the shared queue to cancel the requests
						// tagged with ctx.
						queue.cancelAll(ctx);
					}
				});
			} catch (Exception e) {
			}

		}

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						UIUtil.dismissProgressDialog();
						try {
							// If the reply is not JSON, the exception is only printed and the raw
							// response still reaches the caller below.
							final JSONObject jObject = new JSONObject(response);
							String code = jObject.optString("ret");
							// optString gives "" when "ret" is missing, so equals cannot throw.
							// For example, three replies with ret "101" in a row: the count goes
							// 0→1 and re-logs in, then 1→2 and re-logs in; the third reply fails
							// retryCount < 2 and is passed to the caller, and the count is set
							// back to 0.
							if(retryCount < 2 & code.equals("101")){
								LogUtil.i("超时了"+retryCount);
								retryCount=retryCount+1;
								BGYVolley.reload(ctx, url, map, responseListener, errorListener);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.i("访问返回的数据:" + response);
						retryCount = 0;
						responseListener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only a non-null error closes the dialog and reaches the caller's error
						// listener.
						if (error != null) {
							UIUtil.dismissProgressDialog();
							error.printStackTrace();
							errorListener.onErrorResponse(error);
						}
					}
				}, new Response.CancelListener() {
					@Override
					public void onCancele() {
						UIUtil.dismissProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return map;
			}
		};

		// Replaces the request headers with a single Cookie header. It holds "ASP.NET_SessionId=…"
		// as saved by reload, or "" before any login.
		postRequest.getRequestHeaders().clear();
		postRequest.getRequestHeaders().put(
				"Cookie",
				SharedPreferenceUtils.getPrefString(ctx, "sys", "session", "")
						);
		// timeOut is in seconds. The default 20 gives a first timeout of 20000 ms, with Volley's
		// default retry count and backoff.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(timeOut * 1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// getBody is read here only for the log; if it fails, the error is printed and the request
		// is still queued.
		try {
			LogUtil.i("开始访问:" + postRequest.getUrl() + "?"
					+ StringUtil.getUtf8Decode(new String(postRequest.getBody())));
		} catch (AuthFailureError e1) {
			e1.printStackTrace();
		}
		queue.add(postRequest);
		queue.start();
	}

	/**
	 * Logs in again and then repeats the request. A "sale" loginType sends api=login with
	 * userid/pwd; any other value sends api=loginbybip with bip/bpwd. Both take the stored tel and
	 * pwd.
	 */
	private static void reload(final Context ctx, final String url, final Map<String, String> mapbefore,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener){
		Map<String, String> map = new HashMap<>();
		String loginType = SharedPreferenceUtils.getPrefString(ctx, "sys", "loginType");
		String userid = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "tel");
		String pwd = SharedPreferenceUtils.getPrefString(ctx, "userInfo", "pwd");
		if (loginType.equals("sale")) {
			map.put("api", "login");
			map.put("userid", userid);
			map.put("pwd", pwd);
		} else {
			map.put("api", "loginbybip");
			map.put("bip", userid);
			map.put("bpwd", pwd);
		}
		String urlRoot = SharedPreferenceUtils
				.getPrefString(ctx, "systemSetting", "urlRoot");
		// With no stored urlRoot, the default portal root is used, so the login goes to
		// <root>/open/handler.ashx.
		if(!StringUtil.isNotNullOrEmpty(urlRoot)){
			urlRoot = "https://portal.example";
		}
		reloadThread(ctx, false, urlRoot + "/open/handler.ashx", map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// getString throws when "ret" is absent, which goes to the catch below
							// and reaches errorListener as a wrapped VolleyError.
							if (json.getString("ret").equals("0")) {
								JSONObject jsonObject = (JSONObject) json
										.get("info");
								SharedPreferenceUtils
										.setPrefString(ctx, "sys", "session",
												"ASP.NET_SessionId="
														+ jsonObject.get("SessionID")
																.toString());
								// Repeats the request through the overload that always shows a
								// progress dialog and uses 20 seconds. This happens even if the
								// first call asked for neither. Another "101" reply can start a
								// new re-login only while retryCount is below 2.
								BGYVolley.startRequest(ctx,url, mapbefore,new Response.Listener<String>() {
													@Override
													public void onResponse(String response) {
														responseListener.onResponse(response);
													}
												},
										new Response.ErrorListener() {
											@Override
											public void onErrorResponse(VolleyError error) {
												if (error != null) {
													UIUtil.dismissProgressDialog();
													error.printStackTrace();
													errorListener.onErrorResponse(error);
												}
											}
										});
							} else {
								// When the login fails, the caller gets the login reply, not a
								// reply to its own request.
								responseListener.onResponse(response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							errorListener.onErrorResponse(new VolleyError(e));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							UIUtil.dismissProgressDialog();
							errorListener.onErrorResponse(error);
						}
					}
				});
	}
	/**
	 * Works like startRequest but without the "101" check or the retryCount reset, with a fixed
	 * 200-second timeout and a log that holds only the url. reload calls it with the dialog off.
	 */
	private static void reloadThread(final Context ctx, boolean progressDialog,
			final String url, final Map<String, String> map,
			final Response.Listener<String> responseListener,
			final Response.ErrorListener errorListener) {

		final RequestQueue queue =BGYVolley.newRequestQueue(ctx);

		if (progressDialog) {
			try {
				UIUtil.showProgressDialog(ctx, new OnDialogListener() {
					@Override
					public void onCancel() {
						super.onCancel();
						queue.cancelAll(ctx);
					}
				});
			} catch (Exception e) {
			}

		}

		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						UIUtil.dismissProgressDialog();
						// the login response carries the session id, so it is not logged
						LogUtil.i("访问返回的数据");
						responseListener.onResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null) {
							UIUtil.dismissProgressDialog();
							error.printStackTrace();
							errorListener.onErrorResponse(error);
						}
					}
				}, new Response.CancelListener() {
					@Override
					public void onCancele() {
						UIUtil.dismissProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return map;
			}
		};
		postRequest.getRequestHeaders().clear();
		// The old session cookie, if any, is still sent with the login request.
		postRequest.getRequestHeaders().put(
				"Cookie",
				SharedPreferenceUtils.getPrefString(ctx, "sys", "session", "")
						);
		// 200 * 1000 = 200000 ms before the first timeout.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(200*1000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// the login body holds the password, so only the url is logged
		LogUtil.i("开始访问:" + postRequest.getUrl());
		queue.add(postRequest);
		queue.start();
	}
	
	/**
	 * 上传文件接口(异步)
	 * @param ctx
	 * @param filePath 要上传的文件路径
	 * @param url  您的服务器接口地址
	 * @param handler 回调
	 */
	public static void uploadFile(Context ctx,String filePath,String url,final UploadHandler handler){
		// A null or empty path shows a toast and returns without sending anything.
		if (filePath==null||TextUtils.isEmpty(filePath)) {
			Toast.makeText(ctx, "路径为空,上传失败", Toast.LENGTH_LONG).show();
			return ;
		};
		// Each upload uses a new client.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		File file = new File(filePath);
		// The file goes under the field "profile_picture" and its bare name under "filename". If
		// adding the file fails, for example because it does not exist, a toast is shown and no
		// request is made.
		try {
			params.put("profile_picture", file);
			params.put("filename", file.getName());
		} catch (Exception e) {
			Toast.makeText(ctx, "文件不存在,上传失败", Toast.LENGTH_LONG).show();
			return ;
		}
		client.post(url, params, new UploadHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Only status 200 is passed on to the caller's onSuccess.
				if (statusCode==200) {
					handler.onSuccess(statusCode, headers, responseBody);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Failure, cancel, finish, retry, start and progress events are passed to the
				// caller's handler unchanged.
				handler.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onCancel() {
				super.onCancel();
				handler.onCancel();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				handler.onFinish();
			}

			@Override
			public void onRetry(int retryNo) {
				super.onRetry(retryNo);
				handler.onRetry(retryNo);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.onStart();
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize,
								   int progress) {
				super.onProgress(bytesWritten, totalSize, progress);
				handler.onProgress(bytesWritten, totalSize, progress);
			}
		});
	}
	/**
	 * 文件下载接口（异步）
	 * @param url 下载地址
	 * @param sdPath 保存路径
	 * @param handler 回调
	 */
	public static void downFile(final String url,final String sdPath,final DownLoadHandler handler){
		// Hands the url and then the save path, in that order, to a DownloadTask that reports
		// through handler.
		DownloadTask downtask = new DownloadTask(handler);
		downtask.execute(new String[] { url,sdPath });
	}
	
}
