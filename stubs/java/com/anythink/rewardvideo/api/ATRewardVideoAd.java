// Plain stand-in for the TopOn (AnyThink) ads SDK, used by this project's code and tests.
// Plain: every load succeeds once the SDK is inited; show() plays the callbacks of a fully watched ad.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Activity activity, String placementId) { this.placementId = placementId; }

    public void setAdListener(ATRewardVideoListener listener) { this.listener = listener; }
    public boolean isAdReady() { return ready; }
    /**
     * Empty here, so the user and custom data are dropped, whereas the real SDK passes them on for
     * server-side reward verification.
     */
    public void setUserData(String userId, String customData) {}

    public void load() {
        final boolean inited = ATSDK.isInited();
        handler.post(new Runnable() {
            @Override public void run() {
                if (!inited) {
                    if (listener != null) listener.onRewardedVideoAdFailed(new AdError("2001", "SDK not initialized"));
                    return;
                }
                ready = true;
                if (listener != null) listener.onRewardedVideoAdLoaded();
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
                listener.onRewardedVideoAdPlayStart(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onReward(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
