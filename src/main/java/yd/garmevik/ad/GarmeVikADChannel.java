/*
 * Adapts the com.anythink ad SDK to the GarmeVikADMethods contract, holding one interstitial and
 * one rewarded-video ad in static fields. The single lazily created instance and every caller
 * share those ads. App credentials and ad unit ids come from the app's manifest meta-data.
 * initApplication, then initInterstitialAd or initRewardVideoAd, must run before any load, show or
 * readiness call on that ad type, since those calls use the static ad objects directly. SDK
 * callbacks are forwarded as named state strings to GarmeVikADBase.garmeVikADStateCallback.
 * Clicks, shows, video ends and closes are also reported through GarmeVikADBase.sendEventToServer.
 */
package yd.garmevik.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import garmevik.ad.base.GarmeVikADBase;
import garmevik.ad.base.GarmeVikADMethods;

public class GarmeVikADChannel extends GarmeVikADMethods {
    private static GarmeVikADChannel sInstance;
    private static ATInterstitial insertAd;
    private static ATRewardVideoAd rewardVideoAd;
    /**
     * User id captured by initRewardVideoAd and reattached to the rewarded ad after each
     * successful load.
     */
    private static String guestId;
    private static boolean canReward;

    /**
     * Creates the instance on the first call and returns it afterwards. The ads live in static
     * fields, so even a second instance would share them.
     */
    public static GarmeVikADChannel getInstance( ) {
        if( sInstance == null ) {
            sInstance = new GarmeVikADChannel( );
        }
        return sInstance;
    }

    @Override
    public void init( Context context ) {

    }

    @Override
    public void initApplication( Context context ) {
        try {
            // 初始化SDK
            ApplicationInfo appInfo = context.getPackageManager( )
                    .getApplicationInfo( context.getPackageName( ), PackageManager.GET_META_DATA );
            // String.valueOf turns a missing key into the text "null" instead of failing. An
            // absent AD_APP_ID therefore reaches ATSDK.init as "null".
            String appId = String.valueOf( appInfo.metaData.get( "AD_APP_ID" ) );
            String appKey = String.valueOf( appInfo.metaData.get( "AD_APP_KEY" ) );
            ATSDK.init( context, appId, appKey );
            ATSDK.setNetworkLogDebug( true );
        } catch (
                PackageManager.NameNotFoundException e ) {
            // Only a failed lookup of the app's own package is caught. The SDK then stays
            // uninitialized and the error is only printed.
            e.printStackTrace( );
        }
    }

    @Override
    public void initInterstitialAd( Context context, String huachiId, String userId ) {
        try {
            ApplicationInfo appInfo = context.getPackageManager( )
                    .getApplicationInfo( context.getPackageName( ), PackageManager.GET_META_DATA );
            String insertId = String.valueOf( appInfo.metaData.get( "AD_INSERT_ID" ) );
            // Each call replaces the previous interstitial object together with its listener.
            insertAd = new ATInterstitial( context, insertId );
            insertAd.setAdListener( new ATInterstitialListener( ) {
                // Sends InterstitialAdLoadSuccess to the state callback so the game knows it may
                // show the interstitial.
                @Override
                public void onInterstitialAdLoaded( ) {
                    //Interstitial ad is loaded
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "InterstitialAdLoadSuccess",null);
                    Log.d( "XCC", "插屏广告加载成功" );
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError ) {
                    //Interstitial ad failed to load, you can get more details from adError.
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity ) {
                    //ad info is the detailed info for the Interstitial ad.
                    //You can upload data with ad source info.
                    Log.d( "XCC", "插屏广告点击" );
                    // The second argument differs per event: 1 for click, 2 for show, 3 for video
                    // end and 4 for close. The third is 2 in every interstitial callback, while
                    // the rewarded callbacks below pass 1.
                    GarmeVikADBase.sendEventToServer( "topon", 1, 2 );
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity ) {
                    //ad info is the detailed info for the Interstitial ad.
                    //You can upload data with ad source info.
                    Log.d( "XCC", "插屏广告显示" );
                    GarmeVikADBase.sendEventToServer( "topon", 2, 2 );
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity ) {
                    //You can do some steps here: start loading a new ad / jump to the next activity.
                    Log.d( "XCC", "插屏广告关闭" );
                    // Close sends VideoAdReward and then VideoAdClosed, so listeners get a reward
                    // string and a close string for an interstitial too.
                    GarmeVikADBase.sendEventToServer( "topon", 4, 2 );
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "VideoAdReward",null);
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "VideoAdClosed",null);
                }

                @Override
                public void onInterstitialAdVideoStart( ) {
                    //ad info video start to play, if it's video ad.
                }

                @Override
                public void onInterstitialAdVideoEnd( ) {
                    //ad info video finished to play, if it's video ad.
                    GarmeVikADBase.sendEventToServer( "topon", 3, 2 );
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError ) {
                    //video played failed
                }
            } );
        } catch (
                PackageManager.NameNotFoundException e ) {
            e.printStackTrace( );
        }

    }

    @Override
    public void loadInterstitialAd( Context context ) {
        // insertAd is still null unless initInterstitialAd has run, so calling this first throws
        // NullPointerException.
        insertAd.load( );
    }

    @Override
    public void showInterstitialAd( Context context ) {
        // When nothing is loaded the call does nothing, and unlike showRewardVideoAd it starts no
        // reload.
        if( insertAd.isAdReady( ) ) {
            insertAd.show( );
        }
    }

    @Override
    public void initRewardVideoAd(Context context, String huachiId, String userId ) {
        // Stored statically so the anonymous listener's load callback can tag each loaded ad with
        // this user.
        guestId = userId;
        try {
            ApplicationInfo appInfo = context.getPackageManager( )
                    .getApplicationInfo( context.getPackageName( ), PackageManager.GET_META_DATA );
            String rewardId = String.valueOf( appInfo.metaData.get( "AD_REWARD_ID" ) );
            Log.d( "XCC", "rewardId =" + rewardId );
            // The context must be an Activity. Any other Context fails this cast with
            // ClassCastException before the ad exists.
            rewardVideoAd = new ATRewardVideoAd( (Activity) context, rewardId );
            rewardVideoAd.setAdListener( new ATRewardVideoListener( ) {
                @Override
                public void onRewardedVideoAdLoaded( ) {
                    //Rewarded video is fully loaded
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "RewardVideoADLoadSuccess",null);
                    Log.d( "XCC", "激励视频加载成功" );
                    // The user id is reattached on every load, so a later initRewardVideoAd with a
                    // new userId affects the ads loaded after it.
                    rewardVideoAd.setUserData( guestId, "" );
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError ) {
                    //Rewarded video loading failed.
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "LoadFailed",null);
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo entity ) {
                    //Rewarded video play started.
                    Log.d( "XCC", "激励视频展示" );
                    // Rewarded events use 1 as the third argument; the second keeps the same
                    // per-event numbering as the interstitial callbacks.
                    GarmeVikADBase.sendEventToServer( "topon", 2, 1 );
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "VideoAdDisplayed",null);
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo entity ) {
                    //Rewarded video play ended.
                    Log.d( "XCC", "激励视频播放结束" );
                    GarmeVikADBase.sendEventToServer( "topon", 3, 1 );
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity ) {
                    //Rewarded video play failed.

                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo entity ) {
                    //Rewarded video played end and closed.
                    Log.d( "XCC", "激励视频关闭" );
                    GarmeVikADBase.sendEventToServer( "topon", 4, 1 );
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "VideoAdClosed",null);

                }

                @Override
                public void onReward(ATAdInfo entity ) {
                    //reward event
                    Log.d( "XCC", "激励视频发放奖励" );
                    // The reward is flagged and forwarded as VideoAdReward. The close arrives
                    // separately as VideoAdClosed in onRewardedVideoAdClosed.
                    canReward = true;
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "VideoAdReward",null);
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo entity ) {
                    //Rewarded video was clicked.
                    GarmeVikADBase.sendEventToServer( "topon", 1, 1 );
                    GarmeVikADBase.garmeVikADStateCallback.mIsReady( "VideoAdClicked",null);
                }
            } );
        } catch (
                PackageManager.NameNotFoundException e ) {
            Log.d( "XCC", "e =" + e.toString( ) );
            e.printStackTrace( );
        }
    }

    @Override
    public void loadRewardVideoAd( Context context ) {
        // Like loadInterstitialAd, this throws NullPointerException until initRewardVideoAd has
        // created the ad.
        rewardVideoAd.load( );
    }

    @Override
    public void showRewardVideoAd(Context context, String placementId ) {
        // When no ad is ready, this starts a load instead of showing. The caller must call again
        // after RewardVideoADLoadSuccess arrives.
        if( rewardVideoAd.isAdReady( ) ) {
            rewardVideoAd.show( );
        } else {
            rewardVideoAd.load( );
        }
    }

    @Override
    public void onResume( Context context ) {
    }

    @Override
    public void onPause( Context context ) {

    }

    @Override
    public void onStart( Context context ) {

    }

    @Override
    public void onStop( Context context ) {

    }

    @Override
    public void onDestroy( Context context ) {

    }

    @Override
    public void showGdprAuth( Context context ) {
        // The consent dialog appears only when the SDK classifies the user as EU traffic. The
        // context must then be an Activity for the cast.
        if( ATSDK.isEUTraffic( context ) ) {
            ATSDK.showGdprAuth( (Activity) context );
        }
    }

    public boolean isInterstitialAdReady( ) {
        // Passes the SDK's readiness straight through. Before initInterstitialAd this throws
        // NullPointerException instead of returning false.
        return insertAd.isAdReady( );
    }

    public boolean isRewardVideoAdReady( ) {
        // Same pass-through for the rewarded ad. It needs initRewardVideoAd first or it throws
        // NullPointerException.
        return rewardVideoAd.isAdReady( );
    }
}
