/*
 * Shows the agreement page in a WebView, loaded from a base URL constant plus the current SDK
 * language, with a loading dialog up until the page finishes. Each page start arms a Timer
 * watchdog. onPageFinished cancels the watchdog and dismisses the dialog. A check that still finds
 * progress below 100 after the timeout shows a toast and closes the activity. The close button
 * also finishes the activity, and onDestroy stops any timer still pending.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class GarmeVikActivityAgreement extends Activity{
    private WebView mWebView;
    private Dialog mDialog;
    /**
     * Watchdog delay in milliseconds: 20000 ms, so the first progress check comes twenty seconds
     * after a page starts.
     */
    private long mTimeout = 20000l;
    private Timer mTimer;

    public GarmeVikActivityAgreement() {
        this.mTimer = null;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikResourcesManager.getLayoutId(this,"garmevik_activity_agreement"));

        Button button = (Button) GarmeVikResourcesManager.getViewTypeId(this,"jd_btnClose");
        button.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                GarmeVikActivityAgreement.this.finish();
            }
        });

        this.mWebView =(WebView) GarmeVikResourcesManager.getViewTypeId(this,"jd_webView1");
        WebSettings settings = this.mWebView.getSettings();
        settings.setSupportZoom(false);
        this.mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this same WebView and reported as handled, so
                // navigation stays in the activity and each new page restarts the watchdog through
                // onPageStarted.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, final String url) {
                // The page loaded in time, so its watchdog stops.
                if(mTimer != null){
                    mTimer.cancel();
                }
                mDialog.dismiss();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A link or redirect can start a new page before the old one finished, so the
                // previous watchdog is dropped and just one timer runs at a time.
                if(mTimer != null){
                    mTimer.cancel();
                    mTimer.purge();
                    mTimer = null;
                }
                mTimer = new Timer();
                // Gives up and closes the page if it has not finished loading after the timeout
                TimerTask task = new TimerTask(){
                    @Override
                    public void run() {
                        // Timer tasks run on a background thread, so the progress check, dialog
                        // and toast are handled on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mWebView.getProgress() < 100){
                                    mTimer.cancel();
                                    mTimer.purge();
                                    mDialog.dismiss();
                                    GarmeVikPlatformHelper.showToast(GarmeVikActivityAgreement.this,getString(R.string.jd_label_text91));
                                    GarmeVikActivityAgreement.this.finish();
                                }

                            }
                        });
                    }
                };
                // First check after mTimeout, then every second until the page finishes or a check
                // finds it unfinished.
                mTimer.schedule(task,mTimeout,1000);
            }

        });
        Log.d("garmevik", "url ="+GarmeVikPlatformConst.URL_AGREEMENT+ GarmeVikSDKBean.language+".html");
        // With a language value of en, for example, the page requested is the agreement base URL
        // followed by en.html.
        this.mWebView.loadUrl(GarmeVikPlatformConst.URL_AGREEMENT+GarmeVikSDKBean.language+".html");
        this.mDialog = GarmeVikPlatformHelper.createLoadingDialog(this, "");
        this.mDialog.show();
    }

    @Override
    protected void onDestroy() {
        if(mTimer != null){
            // Stops any pending check so it cannot toast or finish an activity that is already
            // being destroyed.
            mTimer.cancel();
        }
        super.onDestroy();
    }
}
