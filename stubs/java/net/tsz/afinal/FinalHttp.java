/*
 * Stand-in for the afinal library's FinalHttp (not served by any registry).
 * A real HTTP POST on a background thread; the callback runs on the main thread
 * and onSuccess gets the response body as a String.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private static final int TIMEOUT = 10000;

	public void post(String url, AjaxCallBack<? extends Object> callBack) {
		post(url, null, null, callBack);
	}

	public void post(final String url, final HttpEntity entity,
			final String contentType, final AjaxCallBack<? extends Object> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				Throwable error = null;
				int status = 0;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					OutputStream out = conn.getOutputStream();
					if (entity != null) {
						entity.writeTo(out);
					}
					out.close();
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream()
							: conn.getErrorStream();
					ByteArrayOutputStream buf = new ByteArrayOutputStream();
					if (in != null) {
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) > 0;) {
							buf.write(b, 0, n);
						}
						in.close();
					}
					body = buf.toString("UTF-8");
				} catch (Throwable e) {
					error = e;
				}
				final String result = body;
				final Throwable failure = error;
				final int code = status;
				handler.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						AjaxCallBack<Object> cb = (AjaxCallBack<Object>) callBack;
						if (failure != null) {
							cb.onFailure(failure, failure.toString());
						} else if (code >= 300) {
							// A status of 300 or more reaches onFailure with a null Throwable,
							// whereas afinal passes an exception.
							cb.onFailure(null, "HTTP " + code + " " + result);
						} else {
							cb.onSuccess(result);
						}
					}
				});
			}
		}).start();
	}
}
