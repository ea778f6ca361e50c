package garmevik.jedigames.platform;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKManager;
import org.cocos2dx.javascript.TTAd.RewardVideoManager;
import org.cocos2dx.javascript.localPush.PushManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's start (README): starts the Cocos2d-x AppActivity under Robolectric against the platform
 * server's stand-in, taps through the login as LaunchApp does (-Dclicks=garmevik_guest,hc_confirm), then
 * does the engine's part: makes the calls the game's script makes on the bridge, in order
 * (-Dcalls=name:arg:arg,...), and prints what came back (the script lines the bridge evaluated, the
 * local notifications scheduled and the tags set).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGame {
    private static final String CALLS = "loadAd,showAd,showAd,addNotification:60:Energy:Full,setJPushTag:vip;eu";

    @Test
    public void launch() throws Exception {
        LaunchApp.start(AppActivity.class, new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        if (SDKManager.getInstance().userId == null) {
            System.out.println("not logged in: the bridge starts after the login, e.g. -Dclicks=garmevik_guest,hc_confirm");
            return;
        }
        int scripts = 0;
        for (String call : System.getProperty("calls", CALLS).split(",")) {
            String[] parts = call.split(":");
            Method method = bridgeMethod(parts[0]);
            Object[] args = new Object[method.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                String arg = i + 1 < parts.length ? parts[i + 1] : "0";
                args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(arg) : arg;
            }
            long now = System.currentTimeMillis();
            method.invoke(null, args);
            PlatformTestBase.idle(1000);
            System.out.println("== " + call + " ==");
            List<ShadowLog.LogItem> lines = ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge");
            for (; scripts < lines.size(); scripts++) {
                System.out.println("script: " + lines.get(scripts).msg);
            }
            if (method.getDeclaringClass() == PushManager.class) {
                for (JPushLocalNotification n : JPushInterface.getLocalNotifications()) {
                    System.out.println("notification " + n.getNotificationId() + " \"" + n.getTitle() + "\" in "
                            + (n.getBroadcastTime() - now + 500) / 1000 + " s");
                }
                System.out.println("tags: " + JPushInterface.getTags());
            }
        }
    }

    /** The bridge's static entries that the script calls by name. */
    private static Method bridgeMethod(String name) {
        for (Class<?> cls : new Class<?>[] {RewardVideoManager.class, PushManager.class}) {
            for (Method method : cls.getMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("the bridge has no call " + name);
    }
}
