/*
 * Sends form-encoded POST requests on a background thread and hands the result to a
 * ResultCallback. execute checks the network for the callback's activity and starts a new thread.
 * run encodes the parameters, posts them, reads the whole reply as UTF-8 and inspects its flag.
 * CallbackRunnable then reads the response and error fields, and it is posted to the activity's UI
 * thread when there is one.
 */
package com.fenlaza.jts.http;

import android.text.TextUtils;

import com.fenlaza.jts.ui.R;
import com.fenlaza.jts.utils.NetworkUtils;
import com.fenlaza.jts.utils.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class HttpPostThread extends Thread {
	private Runnable postResult = new CallbackRunnable(this);
	private String url;
	private LinkedHashMap params;
	ResultCallback callback;
	String response;
	Exception error;

	private HttpPostThread() {
	}

	public static void execute(ResultCallback callback, String url,
			LinkedHashMap params) {
		// When the network is unavailable no thread starts and the callback never fires.
		if (!NetworkUtils.isNetworkAvailable(callback.activity))
			return;
		HttpPostThread thread = new HttpPostThread();
		// Priority 3 is below Thread.NORM_PRIORITY, which is 5.
		thread.setPriority(3);
		thread.callback = callback;
		thread.url = url;
		thread.params = params;
		thread.start();
	}

	@Override
	public void run() {

		HttpURLConnection httpUrlConnection = null;
		try {
			// Builds key=value pairs joined by '&' in the map's insertion order, so a=1 and b="x
			// y" give a=1&b=x+y. Only values are URL-encoded, and a key or value that is not a
			// String throws into the catch.
			StringBuilder body = new StringBuilder();
			for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
				body.append((String) entry.getKey());
				body.append("="
						+ URLEncoder.encode((String) entry.getValue(), "utf-8")
						+ "&");
			}

			// drop the trailing '&'
			if (body.length() > 0)
				body.deleteCharAt(body.length() - 1);

			
			URL realUrl = new URL(url);
			httpUrlConnection = (HttpURLConnection) realUrl
					.openConnection();
			// The request waits up to 10 seconds to connect and 15 seconds between reads, and a
			// timeout ends in the catch with error set.
			httpUrlConnection.setConnectTimeout(10000);
			httpUrlConnection.setReadTimeout(15000);
			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);
			byte[] data = body.toString().getBytes();
			httpUrlConnection.getOutputStream().write(data);
			httpUrlConnection.getOutputStream().close();
			InputStream inputStream;

			// A status of 400 or above makes getInputStream throw, so the callback receives the
			// error instead of a body.
			inputStream = httpUrlConnection.getInputStream();
			// The log line is written only once the reply is available, and it shows the body
			// appended as a query string.
			UiUtils.logInfo("向服务器发送完整的URL:%s", url + "?"+ body.toString());
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			int len = 0;
			byte buffer[] = new byte[8192];
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			inputStream.close();
			httpUrlConnection.disconnect();
			response = new String(outputStream.toByteArray(), "utf-8");
			outputStream.close();
		
			// A flag of -1 or 5 shows a toast and skips the callback; a failed request or a response
			// without a flag reaches the callback with the error set.
			if ((!TextUtils.isEmpty(response))) {
				JSONObject jsonObject = new JSONObject(response);
				int flag = jsonObject.getInt("flag");
				// An empty response or any flag other than -1 or 5 goes on to the normal callback.
				switch (flag) {
				case -1:
					// Toasts are posted from this worker thread to the UI thread.
					UiUtils.showOnUiThread(
							callback.activity,
							callback.activity.getResources().getString(
									R.string.send_request_exception));
					return;
				case 5:
					UiUtils.showOnUiThread(
							callback.activity,
							callback.activity.getResources().getString(
									R.string.send_request_fail));
					return;
				}
			}
		
			// With an activity, the callback runs later on its UI thread; without one, it runs
			// here on the worker thread.
			if (callback != null)
				if (callback.activity != null) {
					callback.activity.runOnUiThread(postResult);
					return;
				}
				else
					postResult.run();
		} catch (Exception e) {	
			e.printStackTrace();
			// Disconnecting here covers failures after the connection opened, because the success
			// path disconnects only after reading the reply.
			if (httpUrlConnection != null)
				httpUrlConnection.disconnect();
			error = e;
			// If the callback throws while running directly on this thread, this path runs it
			// again with that exception as the error.
			if (callback.activity != null)
				callback.activity.runOnUiThread(postResult);
			else
				postResult.run();
			return;
		}
	}
}
