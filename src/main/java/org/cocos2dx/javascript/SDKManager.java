package org.cocos2dx.javascript;

import java.util.Map;

import garmevik.ad.base.GarmeVikADBase;
import garmevik.jedigames.platform.GarmeVikCallback;
import garmevik.jedigames.platform.GarmeVikPlatform;

/**
 * The game's side of the platform SDK: logs the player in and keeps the user id.
 */
public class SDKManager {
    private static SDKManager mInstance;
    public String userId;

    public static SDKManager getInstance() {
        if (mInstance == null) {
            mInstance = new SDKManager();
        }
        return mInstance;
    }

    /**
     * onLogin runs after each login, once userId holds the logged-in player's id.
     */
    public void login(final Runnable onLogin) {
        GarmeVikPlatform.getInstance().doLogin(new GarmeVikCallback() {
            @Override
            public void callback(int code, String id, String token, String nickName, String headUrl, String time, String sign, Map<String, Object> map) {
                userId = id;
                GarmeVikADBase.setADData(map);
                onLogin.run();
            }
        });
    }
}
