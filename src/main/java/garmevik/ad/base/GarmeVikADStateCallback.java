package garmevik.ad.base;

/**
 * Receives the ad channel's state events, such as "RewardVideoADLoadSuccess" or "VideoAdClosed".
 */
public interface GarmeVikADStateCallback {
    void mIsReady(String adType, String msg);
}
