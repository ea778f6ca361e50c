// Plain stand-in for the Facebook SDK, used by this project's code and tests.
// Login runs through startActivityForResult; the result Intent is read back by the registered handler.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.of(callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode != Activity.RESULT_OK || data == null) {
                            callback.onCancel();
                            return;
                        }
                        String error = data.getStringExtra("error");
                        String userId = data.getStringExtra("user_id");
                        String token = data.getStringExtra("access_token");
                        if (error != null) {
                            callback.onError(new FacebookException(error));
                        } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                            callback.onError(new FacebookException("Login result is missing user_id or access_token"));
                        } else {
                            // The token is only handed to the callback here, while the real SDK
                            // also stores it as the current access token.
                            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
                        }
                    }
                });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions",
                permissions == null ? new ArrayList<String>() : new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
