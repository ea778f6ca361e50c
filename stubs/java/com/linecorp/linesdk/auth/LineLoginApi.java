// Plain stand-in for the LINE SDK, used by this project's code and tests.
// Login runs through startActivityForResult; the result is read back from the result Intent.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    private LineLoginApi() {}

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent("com.linecorp.linesdk.LOGIN").putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        // A null intent gives CANCEL here, while the real SDK reports it as INTERNAL_ERROR.
        if (data == null) return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError(""));
        String userId = data.getStringExtra("user_id");
        String token = data.getStringExtra("access_token");
        String name = data.getStringExtra("response_code");
        LineApiResponseCode code;
        if (name != null) {
            try {
                code = LineApiResponseCode.valueOf(name);
            } catch (IllegalArgumentException e) {
                code = LineApiResponseCode.INTERNAL_ERROR;
            }
        } else {
            code = userId != null && token != null ? LineApiResponseCode.SUCCESS : LineApiResponseCode.INTERNAL_ERROR;
        }
        String message = data.getStringExtra("error_message");
        LineApiError error = new LineApiError(message == null ? "" : message);
        if (code != LineApiResponseCode.SUCCESS) return new LineLoginResult(code, null, null, error);
        return new LineLoginResult(code, new LineProfile(userId, data.getStringExtra("display_name")),
                new LineCredential(new LineAccessToken(token)), error);
    }
}
