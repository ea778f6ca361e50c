/*
 * Connects a rewarded-video ad SDK to the Cocos JavaScript layer. init stores the activity and
 * context in static fields, registers one state callback that turns the SDK's flag strings into
 * calls on aft.ttAdManager, and then initialises the reward video with the user id. loadAd and
 * showAd push SDK calls onto the UI thread, and the results come back only through that callback.
 * The static flags loadSuccess, isShowAd and rewardSuccess are shared with
 * ShowRewardVideoRunnable: a load success arms one show, and a reward decides whether the later
 * close is reported. init must run before loadAd or showAd, because both dereference mainActive.
 */
package org.cocos2dx.javascript.TTAd;

import android.content.Context;
import android.util.Log;

import garmevik.ad.base.GarmeVikADBase;
import garmevik.ad.base.GarmeVikADStateCallback;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import yd.garmevik.ad.GarmeVikADChannel;

public class RewardVideoManager {
    /**
     * Package-visible so ShowRewardVideoRunnable logs under the same tag.
     */
    static String TAG = "RewardVideoManager";
    /**
     * Set by VideoAdReward and read then cleared by VideoAdClosed, so it spans exactly one
     * showing.
     */
    private static boolean rewardSuccess;
    /**
     * Set true by ShowRewardVideoRunnable when it asks the SDK to show, and set false on every
     * close.
     */
    static boolean isShowAd;
    /**
     * Set by the load-success callback and set false by ShowRewardVideoRunnable after one show, so
     * each successful load allows one show.
     */
    static boolean loadSuccess;
    private static int errorCode;
    private static RewardVideoManager mInstance;
    private static Context mainActiveContext;
    private static AppActivity mainActive;
    private static boolean mHasShowDownloadActive;

    public static RewardVideoManager getInstance() {
        if(mInstance == null){
            mInstance = new RewardVideoManager();
        }
        return mInstance;
    }

    /**
     * The callback is registered before initRewardVideoAd is called, so it is in place for any
     * state the SDK reports after that.
     */
    public void init(Context context, AppActivity ac) {
        mainActiveContext = context;
        mainActive = ac;
        GarmeVikADChannel.getInstance().init(mainActive);
        GarmeVikADBase.setGarmeVikADStateCallback(new GarmeVikADStateCallback() {
            @Override
            public void mIsReady(String flag, String msg) {
                Log.d(TAG, "setADListener  flag: " + flag + "    msg: " + msg);
                // Flags not matched by a case are only logged.
                switch (flag) {
                    case "RewardVideoADLoadSuccess":
                        Log.d(TAG, "==LOAD_SUCCESS==");
                        loadSuccess = true;
                        // The JavaScript call is made through runOnGLThread so it is evaluated on
                        // the Cocos GL thread rather than the SDK callback thread.
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.loadAdFinish()");
                            }
                        });
                        break;
                    // A failed load leaves loadSuccess as it was.
                    case "LoadFailed":
                        Log.d(TAG, "==LOAD_FAILED==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.loadAdError()");
                            }
                        });
                        break;
                    case "VideoAdDisplayed":
                        Log.d(TAG, "==VIDEO_DISPLAY==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adStartShow()");
                            }
                        });
                        break;
                    case "VideoAdClicked":
                        Log.d(TAG, "==VIDEO_CLICK==");
                        
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adBarClick()");
                            }
                        });
                        break;
                    case "VideoAdClosed":
                        Log.d(TAG, "==VIDEO_CLOSE==");
                        // A close is reported only after a reward. For example, reward then close
                        // sends adShowFinish at once and adClose about 300 ms later, through a new
                        // Timer whose task then moves to the GL thread. A close with no reward
                        // sends nothing.
                        if (rewardSuccess == true) {
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    mainActive.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adClose()");
                                        }
                                    });
                                }
                            };
                            new Timer().schedule(task,300L);
                        }
                        // Both flags are reset on every close, so the next showing starts
                        // unrewarded.
                        isShowAd = false;
                        rewardSuccess = false;
                        break;
                    case "VideoAdReward":
                        Log.d(TAG, "==VIDEO_REWARD==");
                        // The flag is set before the JavaScript notice, so a close that follows
                        // sees it.
                        rewardSuccess = true;
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adShowFinish()");
                            }
                        });
                        break;
                    case "VideoAdDontReward":
                        // rewardSuccess stays false here, so the close that follows sends no
                        // adClose.
                        Log.d(TAG, "==VIDEO_DONT_REWARD==");
                        mainActive.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adShowError()");
                            }
                        });
                        break;
                }
            }
        });
        Log.d(TAG, "==userId==" + SDKManager.getInstance().userId);
        // Uses the context saved at the top of init, the same placement string that
        // ShowRewardVideoRunnable passes when showing, and the current user id from SDKManager.
        GarmeVikADChannel.getInstance().initRewardVideoAd(RewardVideoManager.getContext(),"jiangli",SDKManager.getInstance().userId);
    }

    public static Context getContext() {
        return mainActiveContext;
    }

    /**
     * arg is ignored. The load runs on the UI thread, and its outcome arrives in the callback as
     * RewardVideoADLoadSuccess or LoadFailed.
     */
    public static void loadAd(int arg) {
        Log.d("RewardVideoManager", "loadAd....");
        mainActive.runOnUiThread(new Runnable() {
            public void run() {
                GarmeVikADChannel.getInstance().loadRewardVideoAd(RewardVideoManager.getContext());
            }
        });
    }

    /**
     * Shows the loaded video once; the check runs on the UI thread.
     */
    public static void showAd(int arg) {
        // arg is ignored, and mainActive must already be set by init.
        mainActive.runOnUiThread(new ShowRewardVideoRunnable());
    }

    /**
     * Sends start, finish and close to JavaScript one after another on the calling thread, without
     * the SDK and without changing any flag.
     */
    public static void playVideoAd() {
        Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adStartShow()");

        Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adShowFinish()");

        Cocos2dxJavascriptJavaBridge.evalString("aft.ttAdManager.adClose()");

    }

}
