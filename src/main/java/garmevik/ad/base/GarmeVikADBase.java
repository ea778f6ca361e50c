package garmevik.ad.base;

import java.util.HashMap;
import java.util.Map;

import garmevik.jedigames.platform.GarmeVikHttpRequest;
import garmevik.jedigames.platform.GarmeVikMD5;
import garmevik.jedigames.platform.GarmeVikMap2String;
import garmevik.jedigames.platform.GarmeVikPlatform;
import garmevik.jedigames.platform.GarmeVikPlatformConst;
import garmevik.jedigames.platform.GarmeVikPlatformLogger;
import garmevik.jedigames.platform.GarmeVikRequestCallback;
import garmevik.jedigames.platform.GarmeVikSDKBean;

/**
 * Shared state of the ad channels: the game's state callback and the login's ad data, which every
 * ad event sent to the platform server carries.
 */
public class GarmeVikADBase {
    public static GarmeVikADStateCallback garmeVikADStateCallback;
    private static Map<String, Object> adData = new HashMap<String, Object>();

    public static void setGarmeVikADStateCallback(GarmeVikADStateCallback callback) {
        garmeVikADStateCallback = callback;
    }

    /**
     * Keeps a copy: the map handed over by the login callback is reused by later requests.
     */
    public static void setADData(Map<String, Object> data) {
        adData = new HashMap<String, Object>(data);
    }

    /**
     * event: 1 click, 2 show, 3 video end, 4 close; adType: 1 rewarded, 2 interstitial.
     */
    public static void sendEventToServer(String adSource, int event, int adType) {
        Map<String, Object> params = new HashMap<String, Object>(adData);
        params.put("ad_source", adSource);
        params.put("event_type", event);
        params.put("ad_type", adType);
        params.put("sign", GarmeVikMD5.md5(params, GarmeVikSDKBean.appKey));
        GarmeVikHttpRequest.doPost(GarmeVikPlatform.sActivity, GarmeVikPlatformConst.URL_HOST + "/api/ad/event",
                GarmeVikMap2String.mapToString(params), new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        GarmeVikPlatformLogger.doLogger(result);
                    }

                    @Override
                    public void onError(String error) {
                        GarmeVikPlatformLogger.doLogger(error);
                    }
                });
    }
}
