/*
 * Abstract contract an ad channel fills in: start-up, separate init, load and show steps for
 * interstitial and rewarded video ads, the host activity's lifecycle events and a GDPR consent
 * prompt.
 */
package garmevik.ad.base;

import android.content.Context;

/**
 * What an ad channel offers the game; the channel class is found and started by reflection.
 */
public abstract class GarmeVikADMethods {

    public abstract void init(Context context);

    public abstract void initApplication(Context context);

    public abstract void initInterstitialAd(Context context, String huachiId, String userId);

    public abstract void loadInterstitialAd(Context context);

    public abstract void showInterstitialAd(Context context);

    public abstract void initRewardVideoAd(Context context, String huachiId, String userId);

    public abstract void loadRewardVideoAd(Context context);

    /**
     * The rewarded-video show step alone takes a placement id; the interstitial one shows without
     * it.
     */
    public abstract void showRewardVideoAd(Context context, String placementId);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public abstract void onStart(Context context);

    public abstract void onStop(Context context);

    public abstract void onDestroy(Context context);

    public abstract void showGdprAuth(Context context);
}
