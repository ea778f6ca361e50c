/*
 * Sends request bodies to the server on background threads and reports the response text through a
 * GarmeVikRequestCallback. doPost writes a prebuilt string body over HttpURLConnection, while
 * doPostWithoutLoading posts form pairs with the Apache HttpClient. doPostWithoutLoading sets its
 * User-Agent header from sUserAgent, which only doPost fills, so it sends null if doPost never
 * ran. Callbacks run on the worker thread, not the caller's thread.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class GarmeVikHttpRequest {

	/**
	 * Dismissed and cleared after every doPost attempt; nothing here assigns it.
	 */
	private static Dialog sDialog;
	private static String sUserAgent;

	public static void doPost(Activity context, final String url,
			final String params, final GarmeVikRequestCallback callback) {
		// Runs on the calling thread before the worker starts because it may construct a WebView.
		getUserAgent(context);
		new Thread() {
			@Override
			public void run() {
				try {
					URL requestUrl = new URL(url);
					GarmeVikPlatformLogger.doLogger("Http请求链接：" + requestUrl);
					HttpURLConnection uc = (HttpURLConnection) requestUrl
							.openConnection();
					uc.setRequestMethod("POST");
					uc.setDoOutput(true);
					// The body is sent as UTF-8 bytes; no Content-Type header is set here.
					uc.getOutputStream().write(params.getBytes("UTF-8"));
					int statusCode = uc.getResponseCode();
					// Only status 200 counts as success; any other code, e.g. 201, is reported as
					// "Error http code:201".
					if (statusCode == 200) {
						String data = changeInputStream(uc.getInputStream(),
								"UTF-8");
						GarmeVikPlatformLogger.doLogger("Http请求得到的数据：" + data);
						callback.onSuccess(data);
					} else {
						callback.onError(String.format("Error http code:%d",
								statusCode));
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						// Any exception, including one thrown from onSuccess, reaches the callback
						// as its message text.
						callback.onError(String.format("%s", e.getMessage()));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				} finally {
					// Runs after success and failure alike, so any dialog is closed once the
					// request ends.
					if (sDialog != null) {
						sDialog.dismiss();
					}
					sDialog = null;
				}
			}
		}.start();
	}

	/**
	 * Collects the stream in 1024-byte chunks and decodes the whole buffer once, so a multi-byte
	 * character split across chunks still decodes correctly.
	 */
	private static String changeInputStream(InputStream is, String encode)
			throws IOException {
		String result = "";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		result = new String(baos.toByteArray(), encode);
		is.close();
		return result;
	}

	private static String getUserAgent(Context context) {
		// The agent string is read once from a throwaway WebView and cached for all later
		// requests.
		if (sUserAgent == null) {
			WebView webView = new WebView(context);
			webView.layout(0, 0, 0, 0);
			WebSettings settings = webView.getSettings();
			sUserAgent = settings.getUserAgentString();
		}

		return sUserAgent;
	}

	public static void doPostWithoutLoading(final String url,
			final List<NameValuePair> params, final GarmeVikRequestCallback callback) {
		new Thread() {
			public void run() {
				try {
					HttpPost httpPost = new HttpPost(url);
					HttpEntity requestHttpEntity = null;
					httpPost.setHeader("USER-agent", sUserAgent);
					requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
					httpPost.setEntity(requestHttpEntity);
					HttpClient httpClient = new DefaultHttpClient();
					// Read timeout is 5000 ms and connect timeout 10000 ms.
					httpClient.getParams().setIntParameter("http.socket.timeout",
							5000);
					httpClient.getParams().setIntParameter(
							"http.connection.timeout", 10000);
					HttpResponse response = httpClient.execute(httpPost);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == 200) {
						String json = EntityUtils.toString(response.getEntity());
						callback.onSuccess(json);
					} else {
						callback.onError(String.format("http status code:%d",
								statusCode));
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						callback.onError(String.format("%s", e.getMessage()));
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}
		}.start();
	}
}
