/*
 * Payment screen that loads the URL from the intent's "url" extra into a WebView and reports the
 * outcome through doCpPayCallback. Page scripts reach this activity through the JavaScript name
 * "Garmevik" to report a result, go back or close the platform dialog. isPayState becomes true on
 * result code 0 and then suppresses every later failure report. Navigation is routed by isPayPage:
 * https pages on the payment host and WeChat Pay pages load in the view, and everything else goes
 * to the system. reloadOnResume makes the view return to payUrl after the user comes back from an
 * external app.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

public class GarmeVikWebView extends Activity {

	private WebView webView;
	private GarmeVikProgressDialog progressDlg;
	private String payUrl;
	private boolean reloadOnResume;
	private String payMethod = "";
	private boolean isPayState = false;
	/**
	 * Used as the Referer header by commonClient and as the base URL of the redirect script page
	 * by for443Or444Client.
	 */
	private String realm = "http://sdk.server.payhost.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GarmeVikResourcesManager.getLayoutId(this, "garmevik_activity_webview"));
		webView = (WebView) GarmeVikResourcesManager.getViewTypeId(this, "mango_web_view");
		// If the layout lacks this view, the problem is only logged and no page is loaded.
		if (webView == null){
			GarmeVikPlatformLogger.doLogger("webView null");
		}else{
			GarmeVikPlatformLogger.doLogger("webView load");
			payUrl = getIntent().getExtras().getString("url");
			GarmeVikPlatformLogger.doLogger("WebView_url:"+payUrl);
			showWebView(payUrl);
		}
	}

	private void showWebView(String payUrl) {
		//判断网络是否存在
		if (!GarmeVikUtil.isNetworkConnected(this)) {
			GarmeVikPlatformLogger.doLogger("无网络");
			GarmeVikPlatformHelper.showToast(this,"请检查网络是否连接");
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);//支持js
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setBuiltInZoomControls(false);//是否启用缩放功能，无缩放按钮
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);  //支持多窗口
		webView.getSettings().setSupportZoom(false); //禁止缩放
		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false);  //垂直不显示
		webView.getSettings().setDomStorageEnabled(true);
		// Exposes the @JavascriptInterface methods of this activity (onPayResult, onBack,
		// closeDialog) to page scripts as the object Garmevik.
		webView.addJavascriptInterface(this, "Garmevik");
		webView.setWebChromeClient(new WebChromeClient());
		// Only the exact release strings 4.4.3 and 4.4.4 get the script-redirect client; every
		// other version uses commonClient.
		if ("4.4.3".equals(android.os.Build.VERSION.RELEASE) || "4.4.4".equals(android.os.Build.VERSION.RELEASE)) {
			webView.setWebViewClient(new for443Or444Client());
		} else {
			webView.setWebViewClient(new commonClient() );
		}
		webView.loadUrl(payUrl);
	}

	public void showProgressDialog(String message) {
		// The progress dialog is created once and reused for later calls.
		if (progressDlg == null) {
			progressDlg = new GarmeVikProgressDialog(this, null);
		}
		progressDlg.showDialog(message);
	}

	public void removeProgressDialog() {
		if (progressDlg != null) {
			progressDlg.removeDiaog();
		}
	}

	@JavascriptInterface
	public void onPayResult(int code, String errorMsg) {
		// Code 0 marks the payment as done. Every code is still forwarded to the platform and its
		// message is shown in a toast.
		if (code == 0) {
			isPayState = true;
		}
		GarmeVikPlatform.getInstance().doCpPayCallback(code, errorMsg);
		Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void onBack(int code, String errorMsg) {
		// After a successful payment, leaving sends no second callback. Otherwise the page's code
		// and message are forwarded, the screen closes, and a non-empty message is toasted.
		if (isPayState) {
			finish();
			return;
		}

		GarmeVikPlatform.getInstance().doCpPayCallback(code, errorMsg);
		finish();
		if (!"".equals(errorMsg) && errorMsg != null && !errorMsg.isEmpty()) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void closeDialog() {
		GarmeVikPlatform.getInstance().removeDialog();
	}

	@Override
	public void onBackPressed() {
		// At payUrl, or with no URL loaded, back closes the screen and reports -1 unless the
		// payment already succeeded. On any other page, back reloads payUrl instead of stepping
		// through history.
		if (webView.getUrl() == null || webView.getUrl().equals(payUrl)) {
			if (isPayState) {
				finish();
			} else {
				GarmeVikPlatform.getInstance().doCpPayCallback(-1, "支付失败");
				finish();
			}
		} else {
			webView.loadUrl(payUrl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on every resume, so a failed external launch counts as "WeChat missing" only
		// when a WeChat Pay page was routed since the last resume.
		payMethod = "";

		// Set once the WeChat Pay page has been loaded. Returning from the external app reloads
		// payUrl, and clearing the flag lets the next WeChat Pay link load again.
		if (reloadOnResume) {
			webView.loadUrl(payUrl);
			reloadOnResume = false;
		}
	}

	//带有Garmevik接口的页面只能是支付站点的https页面或微信支付页面
	private boolean isPayPage(String url) {
		// && binds tighter than ||, so this is true for the WeChat Pay prefix, or for any https
		// URL whose host equals payUrl's host. An http link on that same host gives false.
		return url.startsWith("https://wx.tenpay.com/")
				|| url.startsWith("https:") && Uri.parse(payUrl).getHost().equals(Uri.parse(url).getHost());
	}

	//通用
	class commonClient extends WebViewClient {
		/**
		 * Always returns true, so the WebView never navigates on its own; pages shown in the view
		 * are loaded explicitly below.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//如果是支付站点的https页面或微信支付页面，在本页打开
			if (isPayPage(url)) {
				//如果是微信支付
				if (url.startsWith("https://wx.tenpay.com/")) {
					payMethod = "wx";
					// Only the first WeChat Pay link is loaded, with realm as Referer. Further
					// ones are swallowed until onResume clears the flag.
					if (!reloadOnResume) {
						Map<String, String> extraHeaders = new HashMap<String, String>();
						extraHeaders.put("Referer", realm);
						view.loadUrl(url, extraHeaders);
						reloadOnResume = true;
					}
				}
				else {
					view.loadUrl(url);
				}
				return true;
			}
			//其他链接交给系统打开
			else {
				// Any non-pay URL is handed to the system through ACTION_VIEW, for example a
				// payment app's scheme.
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					// If no app can open it and the flow is WeChat Pay, the code reports 1 with a
					// message that WeChat is not installed, shows a toast and closes. Other launch
					// failures are ignored.
					if ("wx".equals(payMethod)) {
						GarmeVikPlatform.getInstance().doCpPayCallback(1, "用户未安装微信");
						Toast.makeText(GarmeVikWebView.this, "请您安装微信后使用微信支付", Toast.LENGTH_SHORT).show();
						GarmeVikWebView.this.finish();
					}
					return true;
				}
				return true;
			}
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error closes the screen, reporting -1 first unless the payment already
			// succeeded.
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!isPayState) {
				GarmeVikPlatform.getInstance().doCpPayCallback(-1, "支付失败");
			}
			GarmeVikWebView.this.finish();
		}
	}

	class for443Or444Client extends WebViewClient {
		/**
		 * Trace for a first WeChat Pay link: a small HTML page whose script sets location to that
		 * link is loaded with realm as base URL, and the flag is set. The script's navigation
		 * re-enters here with the flag set and returns false, so the WebView loads it itself with
		 * realm as Referer.
		 */
		public boolean shouldOverrideUrlLoading(final WebView view, String url) {
			if (isPayPage(url)) {
				//如果是微信支付
				if (url.startsWith("https://wx.tenpay.com/")) {
					payMethod = "wx";
					if (!reloadOnResume) {
						String data = "<script>\nwindow.location.href=\"" + url + "\";\n</script>";
						view.loadDataWithBaseURL(realm, data, "text/html", "utf-8", null);
						reloadOnResume = true;
					} else {
						//脚本页面的跳转，由WebView带着realm作为Referer加载
						return false;
					}
				} else {
					view.loadUrl(url);
				}
			} else {
				try {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
					if ("wx".equals(payMethod)) {
						GarmeVikPlatform.getInstance().doCpPayCallback(1, "用户未安装微信");
						Toast.makeText(GarmeVikWebView.this, "请您安装微信后使用微信支付", Toast.LENGTH_SHORT).show();
						GarmeVikWebView.this.finish();
					}
					return true;
				}
			}
			// Every path except the script-page redirect above returns true and keeps the WebView
			// from navigating on its own.
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// As in commonClient, a load error reports -1 unless the payment already succeeded,
			// then closes the screen.
			super.onReceivedError(view, errorCode, description, failingUrl);
			if (!isPayState) {
				GarmeVikPlatform.getInstance().doCpPayCallback(-1, "支付失败");
			}
			GarmeVikWebView.this.finish();
		}
	}
}
