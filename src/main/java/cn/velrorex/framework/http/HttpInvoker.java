package cn.velrorex.framework.http;

import android.os.Handler;
import android.os.Looper;

import cn.velrorex.framework.utils.LOG;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends a GET request on a background thread and hands the answer's body to the listener on the
 * main thread. A failed request hands on an empty body, which no JSON parse accepts.
 */
public class HttpInvoker {
	private static final String TAG = HttpInvoker.class.toString();

	public interface OnResponsetListener {
		void OnResponse(String result);
	}

	/**
	 * Parameters with a null value are left out.
	 */
	public void getAsync(final String url, final Map<String, String> params,
			final OnResponsetListener listener) {
		new Thread() {
			@Override
			public void run() {
				final String body = get(url, params);
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.OnResponse(body);
					}
				});
			}
		}.start();
	}

	private static String get(String url, Map<String, String> params) {
		try {
			StringBuilder sb = new StringBuilder(url);
			char sep = url.indexOf('?') < 0 ? '?' : '&';
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					sep = '&';
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return new String(in.readAllBytes(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LOG.w(TAG, "请求失败：" + url + " " + e);
			return "";
		}
	}
}
