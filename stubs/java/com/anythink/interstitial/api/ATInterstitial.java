// Plain stand-in for the TopOn (AnyThink) ads SDK, used by this project's code and tests.
// Plain: every load succeeds once the SDK is inited; show() plays the callbacks of a finished ad.
package com.anythink.interstitial.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATInterstitialListener listener) { this.listener = listener; }
    public boolean isAdReady() { return ready; }

    /**
     * No ad is fetched: a load succeeds whenever init was called and otherwise fails with code
     * 2001, while the real SDK requests an ad and can fail for other reasons.
     */
    public void load() {
        final boolean inited = ATSDK.isInited();
        handler.post(new Runnable() {
            @Override public void run() {
                if (!inited) {
                    if (listener != null) listener.onInterstitialAdLoadFail(new AdError("2001", "SDK not initialized"));
                    return;
                }
                ready = true;
                if (listener != null) listener.onInterstitialAdLoaded();
            }
        });
    }

    public void show() {
        if (!ready) return;
        ready = false;
        final ATAdInfo info = new ATAdInfo(placementId);
        handler.post(new Runnable() {
            @Override public void run() {
                if (listener == null) return;
                listener.onInterstitialAdShow(info);
                listener.onInterstitialAdVideoStart();
                listener.onInterstitialAdVideoEnd();
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
