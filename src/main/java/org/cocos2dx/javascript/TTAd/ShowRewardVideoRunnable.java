/*
 * Runs on the UI thread for showAd. If a load has succeeded, it marks the ad as showing, asks the
 * SDK to show it and clears loadSuccess, so a second show needs a new load. Otherwise it reports
 * adShowError to JavaScript.
 */
package org.cocos2dx.javascript.TTAd;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import yd.garmevik.ad.GarmeVikADChannel;

final class ShowRewardVideoRunnable implements Runnable {
    @Override
    public void run() {
        if (RewardVideoManager.loadSuccess == true) {
            Log.d(RewardVideoManager.TAG, "ad idReady");
            RewardVideoManager.isShowAd = true;
            GarmeVikADChannel.getInstance().showRewardVideoAd(RewardVideoManager.getContext(), "jiangli");
            RewardVideoManager.loadSuccess = false;
        } else {
            Log.d(RewardVideoManager.TAG, "ad not idReady");
            Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adShowError()");
        }
    }
}
