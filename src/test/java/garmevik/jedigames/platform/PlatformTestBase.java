package garmevik.jedigames.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.vending.billing.util.BillingTestAccess;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the demo screen against the platform server's stand-in, with the SDK's static state reset
 * (Robolectric keeps classes, and so their statics, from one test to the next).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {
    protected GarmeVikStartActivity activity;

    @Before
    public void resetSdk() throws Exception {
        setStatic(GarmeVikPlatform.class, "sInstance", null);
        setStatic(GarmeVikPlatform.class, "loginPreDialog", null);
        setStatic(GarmeVikPlatform.class, "isAllGranted", false);
        setStatic(GarmeVikPlatform.class, "isRefuse", false);
        GarmeVikPlatform.loginDialog = null;
        GarmeVikPlatform.isInited = false;
        GarmeVikPlatform.isLogined = false;
        GarmeVikPlatform.isFirstLogin = true;
        GarmeVikLocalUser.sLastLoginAccount = null;
        GarmeVikLocalUser.sLastLoginPwd = null;
        GarmeVikLocalUser.sAutoLogin = true;
        BillingTestAccess.reset();
        post("/stub/reset", "");
    }

    protected GarmeVikStartActivity startDemo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.GET_TASKS, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        activity = Robolectric.buildActivity(GarmeVikStartActivity.class).setup().get();
        idle(100);
        return activity;
    }

    /** Opens the login flow as the demo's Login button does; the first open shows the pre dialog. */
    protected void openLogin() {
        click("btnStart");
    }

    /** Opens the login dialog, as on any open after the first. */
    protected void openLoginDialog() {
        activity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", 0).edit().putString("first_open", "1").commit();
        openLogin();
    }

    /** Logs in through the login dialog with a new account registered on the stand-in. */
    protected String loginNewAccount() throws Exception {
        String account = "u" + System.nanoTime() % 1000000000L;
        startDemo();
        openLoginDialog();
        click("btnQuickRegister");
        type("jd_editTextAccount", account);
        type("jd_editTextPwd1", "secret1");
        type("jd_editTextPwd2", "secret1");
        click("jd_btnRegist");
        waitFor(() -> GarmeVikPlatform.isLogined);
        return account;
    }

    public static View find(Activity activity, String idName) {
        int id = GarmeVikResourcesManager.getViewId(activity, idName);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return view != null ? view : activity.findViewById(id);
    }

    protected void click(String idName) {
        View view = find(activity, idName);
        assertTrue(idName + " not on screen", view != null && view.isShown());
        view.performClick();
        idle(50);
    }

    protected void type(String idName, String text) {
        ((EditText) find(activity, idName)).setText(text);
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(10);
        }
    }

    /** Gives the started activity's result back to the demo, as the other app would. */
    protected void answer(int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle(50);
    }

    /** The stand-in's log, where it writes email codes, deliveries and ad events. */
    protected static List<String> serverLog() throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty("stub.log")), StandardCharsets.UTF_8);
    }

    /** Waits for the stand-in's show, video end and close events of that ad type, carrying the user id. */
    protected static void waitForAdEvents(int type, String userId) throws Exception {
        for (int event = 2; event <= 4; event++) {
            String line = "AD_EVENT source=topon event=" + event + " type=" + type + " user_id=" + userId;
            waitFor(() -> serverLog().contains(line));
        }
    }

    protected static String emailCode(String email) throws Exception {
        String code = null;
        for (String line : serverLog()) {
            if (line.startsWith("EMAIL_CODE") && line.contains(" email=" + email + " ")) {
                code = line.substring(line.indexOf("code=") + 5).trim();
            }
        }
        return code;
    }

    /** Posts a form body to the stand-in (its settings, or a request the test makes itself). */
    protected static String post(String path, String body) throws Exception {
        HttpURLConnection uc = (HttpURLConnection) new URL(GarmeVikPlatformConst.URL_HOST + path).openConnection();
        uc.setRequestMethod("POST");
        uc.setDoOutput(true);
        try (OutputStream out = uc.getOutputStream()) {
            out.write(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(uc.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
