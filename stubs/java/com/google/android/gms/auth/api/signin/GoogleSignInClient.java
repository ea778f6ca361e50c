// Plain stand-in for Google Play services sign-in, used by this project's code and tests.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) { this.options = options; }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("client_id", options.serverClientId)
                .putExtra("request_email", options.requestEmail);
    }
}
