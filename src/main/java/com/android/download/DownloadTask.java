package com.android.download;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载任务: execute(url, 保存路径)
 */
public class DownloadTask extends AsyncTask<String, Void, String> {
	private DownLoadHandler handler;
	private Throwable error;

	public DownloadTask(DownLoadHandler handler) {
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		File file = null;
		try {
			String path = params[1];
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new Exception("下载失败:" + code);
			}
			file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			is = conn.getInputStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			return path;
		} catch (Throwable e) {
			error = e;
			return null;
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
			// 失败时不留下半个文件
			if (error != null && file != null)
				file.delete();
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (handler == null)
			return;
		if (path != null)
			handler.onSuccess(path);
		else
			handler.onFailure(error);
	}
}
