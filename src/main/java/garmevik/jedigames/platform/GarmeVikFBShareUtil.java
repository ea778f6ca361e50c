/*
 * Wraps Facebook's ShareDialog for a one-photo post: the constructor ties the dialog to the
 * caller's CallbackManager, and the share outcome reaches the callback once the owning activity
 * forwards its results through onActivityResult.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

/**
 * Shares a picture through Facebook's share dialog; the result reaches the callback given here
 * once onActivityResult hands it to the CallbackManager.
 */
public class GarmeVikFBShareUtil {
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public GarmeVikFBShareUtil(Activity activity, CallbackManager callbackManager, FacebookCallback callback) {
        this.callbackManager = callbackManager;
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, callback);
    }

    public void showShare(Uri image, String description) {
        // The Uri becomes the photo's image URL and the description its caption; the content holds
        // this one photo.
        SharePhoto photo = new SharePhoto.Builder().setImageUrl(image).setCaption(description).build();
        shareDialog.show(new SharePhotoContent.Builder().addPhoto(photo).build());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
