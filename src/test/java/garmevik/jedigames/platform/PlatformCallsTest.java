/*
 * Drives the demo screen through the exit callback, a Facebook share started from a picked image,
 * and the helper calls for a logged-in guest: channel and platform lookup, opening a help URL, the
 * HTTP posts and the local user store. Each test starts from the reset state and demo activity set
 * up by PlatformTestBase, clicks views by resource name, and resolves each activity started for a
 * result with answer(), idling the main looper between steps. Network answers arrive on other
 * threads, so results go into a list or a blocking queue and are checked after waiting.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 19-21: exit, Facebook share and the helper calls. */
public class PlatformCallsTest extends PlatformTestBase {

    @Test
    public void exitHandsOnTheChannelsCodeAndMessage() {
        startDemo();
        click("btnEnterGame");
        List<String> got = new ArrayList<>();
        // The list records each call of the exit listener, so the test requires exactly one call,
        // made before doExit returns, with code 2 and the quit message.
        GarmeVikPlatform.getInstance().doExit((code, msg) -> got.add(code + " " + msg));
        assertEquals(List.of("2 选择游戏退出"), got);
    }

    @Test
    public void facebookShareOfAPickedImageReportsSharedOrCancelled() {
        startDemo();
        Uri image = Uri.parse("content://media/external/images/1");
        // Plays the image picker the demo opens with request code 110084; once the picked image
        // comes back, the demo must start the share activity with request code 64207 and the image
        // URI as an extra.
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK), 110084);
        answer(Activity.RESULT_OK, new Intent().setData(image));
        ShadowActivity.IntentForResult share = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals(64207, share.requestCode);
        assertEquals(image.toString(), share.intent.getStringExtra("image_uri"));
        // This answer resolves the share started by the picked image, before any fbShare listener
        // is registered, so it adds nothing to the list.
        answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p1"));
        List<Integer> got = new ArrayList<>();
        // Each fbShare starts a new share activity that the next answer() resolves: the post_id
        // gives 0, the cancel gives 1 and the error extra gives 1, so the list ends as [0, 1, 1].
        GarmeVikPlatform.getInstance().fbShare(image, "img", got::add);
        answer(Activity.RESULT_OK, new Intent().putExtra("post_id", "p2"));
        GarmeVikPlatform.getInstance().fbShare(image, "img", got::add);
        answer(Activity.RESULT_CANCELED, null);
        GarmeVikPlatform.getInstance().fbShare(image, "img", got::add);
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
        assertEquals(List.of(0, 1, 1), got);
    }

    @Test
    public void helperCallsWorkForTheLoggedInUser() throws Exception {
        startDemo();
        click("doGuestLogin");
        // The guest login is answered over the network on another thread, so the test idles the
        // looper until the flag flips.
        waitFor(() -> GarmeVikPlatform.isLogined);
        GarmeVikUserInfo user = GarmeVikPlatform.getInstance().mUserInfo;
        assertEquals("garmevik_channel", GarmeVikPlatform.getInstance().getChannel());
        assertEquals("garmevik_platform", GarmeVikPlatformHelper.getPlatform(activity));
        // A meta-data key that is not in the manifest must come back as "default" rather than
        // null.
        assertEquals("default", GarmeVikPlatformHelper.getMetaData(activity, "NO_SUCH_KEY"));

        // The helper must keep the %20 escape as given and append the account, app_id, app_key,
        // uid and token of the logged-in user as query parameters.
        GarmeVikPlatformHelper.referToUrl(activity, "https://sdk-server.example/float%20help");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://sdk-server.example/float%20help?account=" + user.getUserAccount() + "&app_id=0&app_key=0&uid="
                + user.getUserId() + "&token=" + user.getUserToken(), view.getDataString());

        // Capacity 1 is enough because each answer is polled before the next request is made.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        GarmeVikHttpRequest.doPostWithoutLoading("https://sdk-server.example/api/platform/userinfo",
                GarmeVikPlatformHelper.getLoginedListParams("userinfo"), new GarmeVikRequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        answers.add(result);
                    }

                    @Override
                    public void onError(String error) {
                        answers.add(error);
                    }
                });
        // The poll gives null if no answer comes within 20 seconds, which fails the test; the
        // answer is also the assertion message, so a failure shows the server's body.
        String answer = answers.poll(20, TimeUnit.SECONDS);
        assertEquals(answer, 0, new JSONObject(answer).getInt("code"));
        // A host that cannot be reached must come back through onError; the prefixes let the
        // assertion tell an error from a success.
        GarmeVikHttpRequest.doPost(activity, "https://no-such-host.example/api", "", new GarmeVikRequestCallback() {
            @Override
            public void onSuccess(String result) {
                answers.add("success " + result);
            }

            @Override
            public void onError(String error) {
                answers.add("error " + error);
            }
        });
        answer = answers.poll(20, TimeUnit.SECONDS);
        assertTrue(answer, answer.startsWith("error "));

        GarmeVikLocalUser.writeAutoLogin(activity, false);
        GarmeVikLocalUser.writeDeviceActivate(activity, true);
        GarmeVikLocalUser.writeDeviceRegist(activity, true);
        GarmeVikLocalUser.writeLastLogin(activity, "last1");
        // The statics are set to the opposite of what was just written, so the asserts below pass
        // only if readLocalUser loads every value from storage.
        GarmeVikLocalUser.sAutoLogin = true;
        GarmeVikLocalUser.sDeviceActivate = GarmeVikLocalUser.sDeviceRegist = false;
        GarmeVikLocalUser.sLastLoginAccount = null;
        GarmeVikLocalUser.readLocalUser(activity);
        assertFalse(GarmeVikLocalUser.sAutoLogin);
        assertTrue(GarmeVikLocalUser.sDeviceActivate && GarmeVikLocalUser.sDeviceRegist);
        assertEquals("last1", GarmeVikLocalUser.sLastLoginAccount);
    }
}
