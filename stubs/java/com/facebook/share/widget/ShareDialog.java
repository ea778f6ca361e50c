// Plain stand-in for the Facebook SDK, used by this project's code and tests.
// Sharing runs through startActivityForResult; the result Intent is read back by the registered handler.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) { this.activity = activity; }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        CallbackManagerImpl.of(callbackManager).registerCallback(CallbackManagerImpl.SHARE_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("post_id")) {
                            callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
                        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("error")) {
                            callback.onError(new FacebookException(data.getStringExtra("error")));
                        } else {
                            callback.onCancel();
                        }
                    }
                });
    }

    public void show(SharePhotoContent content) {
        Intent intent = new Intent("com.facebook.SHARE");
        if (content != null && !content.getPhotos().isEmpty()) {
            // Only the first photo's uri and caption are sent, so any further photos are dropped,
            // unlike the real dialog, which shares them all.
            SharePhoto photo = content.getPhotos().get(0);
            if (photo.getImageUrl() != null) intent.putExtra("image_uri", photo.getImageUrl().toString());
            intent.putExtra("caption", photo.getCaption());
        }
        activity.startActivityForResult(intent, CallbackManagerImpl.SHARE_REQUEST_CODE);
    }
}
