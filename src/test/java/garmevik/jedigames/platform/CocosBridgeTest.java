/*
 * Starts the Cocos2d-x AppActivity, completes its guest login, and then calls the bridge's static
 * reward-video and push methods directly, as the game script would. Results are read back from the
 * "Cocos2dxJavascriptJavaBridge" log tag, which holds the script lines the bridge evaluated. The
 * push test also reads JPush's local notifications and tags.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.anythink.core.api.ATSDK;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKManager;
import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.cocos2dx.javascript.localPush.PushManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Jobs 24-25: the Cocos2d-x game's bridge (reward video, local push) after its login. */
public class CocosBridgeTest extends PlatformTestBase {

    private AppActivity startGame() throws Exception {
        // The SDKManager singleton is cleared so a userId left by an earlier test can't make the
        // login wait below pass early.
        setStatic(SDKManager.class, "mInstance", null);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle(100);
        find(game, "garmevik_guest").performClick();
        // The guest tap must open a GarmeVikTipsDialog, and its hc_confirm button completes the
        // login.
        waitFor(() -> dialog() instanceof GarmeVikTipsDialog);
        find(game, "hc_confirm").performClick();
        waitFor(() -> SDKManager.getInstance().userId != null);
        return game;
    }

    private static List<String> scripts() {
        // Messages come in logging order, which the exact-list assertion below relies on.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void rewardVideoReachesTheScriptOncePerLoad() throws Exception {
        AppActivity game = startGame();
        String userId = GarmeVikPlatform.getInstance().mUserInfo.getUserId();
        assertEquals(userId, SDKManager.getInstance().userId);
        assertSame(game, RewardVideoManager.getContext());
        assertSame(game, PushManager.getContext());
        // an uninitialised ad SDK fails the load
        setStatic(ATSDK.class, "sInited", false);
        RewardVideoManager.loadAd(0);
        setStatic(ATSDK.class, "sInited", true);
        waitFor(() -> scripts().contains("aft.ttAdManager.loadAdError()"));
        RewardVideoManager.loadAd(0);
        waitFor(() -> scripts().contains("aft.ttAdManager.loadAdFinish()"));
        RewardVideoManager.showAd(0);
        waitFor(() -> scripts().contains("aft.ttAdManager.adClose()"));
        // A second show without a new load yields adShowError. playVideoAd then produces one full
        // start, finish and close sequence, so the expected list has one such sequence per
        // successful show.
        RewardVideoManager.showAd(0);
        RewardVideoManager.playVideoAd();
        String ad = "aft.ttAdManager.";
        assertEquals(Arrays.asList(ad + "loadAdError()", ad + "loadAdFinish()", ad + "adStartShow()", ad + "adShowFinish()", ad + "adClose()",
                ad + "adShowError()", ad + "adStartShow()", ad + "adShowFinish()", ad + "adClose()"), scripts());
        waitForAdEvents(1, userId);
    }

    @Test
    public void pushManagerClearsRegistersSchedulesAndTags() throws Exception {
        JPushInterface.setPushNotificationBuilder(1, null);
        // Resets the builder and local notifications so state from earlier tests can't change the
        // counts below.
        JPushInterface.clearLocalNotifications(null);
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The posted notification gives the startup something to clear, which the zero count after
        // login confirms.
        nm.notify(7, new Notification.Builder(RuntimeEnvironment.getApplication(), "c").setSmallIcon(R.mipmap.push_icon).build());
        startGame();
        assertEquals(0, shadowOf(nm).size());
        assertEquals(R.mipmap.push_icon, JPushInterface.getPushNotificationBuilder(1).statusBarDrawable);
        long before = System.currentTimeMillis();
        // Delays are seconds given as strings: "60" lands 60000 ms after now and "1.5" lands 1500
        // ms after now. "NaN" schedules nothing, hence two entries.
        PushManager.addNotification("60", "title", "text");
        PushManager.addNotification("NaN", "title", "text");
        PushManager.addNotification("1.5", "title", "text");
        long after = System.currentTimeMillis();
        List<JPushLocalNotification> all = JPushInterface.getLocalNotifications();
        assertEquals(2, all.size());
        long at = all.get(0).getBroadcastTime();
        assertTrue(at >= before + 60000 && at <= after + 60000);
        assertEquals(all.get(0).getNotificationId() + 1, all.get(1).getNotificationId());
        at = all.get(1).getBroadcastTime();
        assertTrue(at >= before + 1500 && at <= after + 1500);
        PushManager.cancelLocalNotification();
        assertTrue(JPushInterface.getLocalNotifications().isEmpty());
        // The tag string is split on ';' and the duplicates collapse into the set, so "a;b;a"
        // gives {a, b}.
        PushManager.setJPushTag("a;b;a");
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), JPushInterface.getTags());
    }
}
