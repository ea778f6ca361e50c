/*
 * Cocos2d-x entry activity: it initialises the platform SDK, starts a login and, inside the login
 * callback, sets up the reward video and local push once SDKManager holds the user id. Resume and
 * activity results are forwarded to the platform.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import garmevik.jedigames.platform.GarmeVikAuthorizeCallback;
import garmevik.jedigames.platform.GarmeVikPlatform;

import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.cocos2dx.javascript.localPush.PushManager;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's start: starts the platform SDK and logs in; the reward video and local push are set
 * up once the player's id is known.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The authorize result is ignored; login is started right after init without waiting for
        // it.
        GarmeVikPlatform.getInstance().init(this, false, new ArrayList<String>(), new GarmeVikAuthorizeCallback() {
            @Override
            public void authorize(boolean auth) {
            }
        });
        // The Runnable runs after each login, so these two init calls repeat whenever the player
        // logs in again.
        SDKManager.getInstance().login(new Runnable() {
            @Override
            public void run() {
                RewardVideoManager.getInstance().init(AppActivity.this, AppActivity.this);
                PushManager.getInstance().init(AppActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarmeVikPlatform.getInstance().onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GarmeVikPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
