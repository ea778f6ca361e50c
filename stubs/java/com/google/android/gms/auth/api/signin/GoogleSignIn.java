// Plain stand-in for Google Play services sign-in, used by this project's code and tests.
// The account is read from the sign-in result Intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        // The activity is ignored here and the client is built from the options alone, while the
        // real client is bound to the activity.
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        int status = data.getIntExtra("status_code", 0);
        if (status != 0) return Task.forException(new ApiException(status));
        String id = data.getStringExtra("id");
        if (id == null) return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        Uri photo = data.getParcelableExtra("photo_url");
        return Task.forResult(new GoogleSignInAccount(id, data.getStringExtra("id_token"),
                data.getStringExtra("email"), data.getStringExtra("display_name"), photo));
    }
}
