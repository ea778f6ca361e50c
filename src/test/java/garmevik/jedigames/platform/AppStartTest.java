/*
 * Checks what the demo start leaves behind: the static SDK bean filled from config and locale, the
 * initialised ad SDK, the visible buttons, saved accounts loaded from preferences, ready billing
 * and advertising id, and a one-time activation. Activation shows as the "is_activation" flag in
 * the "GarmeVik_SDK_ACTIVATION" preferences and as one more FIRST_UP line in the server log. The
 * locale qualifier chooses the permission outcome: a German locale expects a GDPR consent dialog,
 * and the default locale expects none.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 1-3: app start, SDK init, permissions and activation. */
public class AppStartTest extends PlatformTestBase {

    private long firstUps() throws Exception {
        // Tests compare this count before and after a start, so FIRST_UP lines from earlier tests
        // in the same log don't matter.
        return serverLog().stream().filter(l -> l.startsWith("FIRST_UP")).count();
    }

    @Test
    public void appStartFillsTheSdkBeanAndShowsTheDemoButtons() {
        startDemo();
        assertEquals("gvtestappkey2026", GarmeVikSDKBean.appKey);
        assertEquals("1001", GarmeVikSDKBean.packageId);
        assertEquals("0", GarmeVikSDKBean.is_channel_open);
        assertEquals("en", GarmeVikSDKBean.language);
        assertNotNull(GarmeVikSDKBean.device_screen);
        assertTrue(ATSDK.isInited());
        for (String id : new String[] {"btnStart", "btnPay", "btnLogout", "doGuestLogin", "loadReward", "btnShowAD"}) {
            assertTrue(id, find(activity, id).isShown());
        }
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void languageComesFromTheLocale() {
        startDemo();
        assertEquals("zh-ft", GarmeVikSDKBean.language);
    }

    @Test
    public void initReadsSavedAccountsAndSetsUpBillingAndTheAdvertisingId() throws Exception {
        // An unstarted activity is built only to reach getPreferences(0), whose file is named
        // after the activity class, so the later start reads this saved-account JSON.
        Robolectric.buildActivity(GarmeVikStartActivity.class).get().getPreferences(0).edit()
                .putString("userAccountsInfo", "[{\"account\":\"saved1\",\"pwd\":\"pw1\"}]").commit();
        startDemo();
        assertEquals("saved1", GarmeVikLocalUser.sLastLoginAccount);
        assertEquals("pw1", GarmeVikLocalUser.sLastLoginPwd);
        Field iap = GarmeVikPlatform.class.getDeclaredField("iap_is_ok");
        iap.setAccessible(true);
        // iap_is_ok is private, so it is read by reflection. Billing setup and the advertising-id
        // lookup both finish later, so the test waits instead of asserting at once.
        waitFor(() -> (Boolean) iap.get(GarmeVikPlatform.getInstance()) && GarmeVikSDKBean.google_adid != null);
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void grantedPermissionsPostFirstUpOnceAndShowGdprConsentInTheEu() throws Exception {
        long before = firstUps();
        startDemo();
        waitFor(() -> "1".equals(activity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", 0).getString("is_activation", "")));
        assertEquals(before + 1, firstUps());
        // The cast fails if the showing dialog is anything but an AlertDialog.
        AlertDialog consent = (AlertDialog) dialog();
        assertEquals("GDPR consent", shadowOf(consent).getTitle().toString());
        assertNotNull(GarmeVikSDKBean.uuid);
        // a later resume neither asks nor posts again
        activity.onResume();
        idle(300);
        assertEquals(before + 1, firstUps());
    }

    @Test
    public void outsideTheEuNoConsentIsShown() throws Exception {
        startDemo();
        waitFor(() -> "1".equals(activity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", 0).getString("is_activation", "")));
        assertNull(dialog());
    }

    @Test
    public void deniedForeverLeadsToTheSettingsScreen() throws Exception {
        // Built directly, so the test itself answers the permission request that the activity
        // starts.
        activity = Robolectric.buildActivity(GarmeVikStartActivity.class).setup().get();
        idle(100);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // The request is answered through the fragment tagged "XXPermissions", with every
        // requested name marked denied.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("XXPermissions");
        int[] denied = new int[names.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        fragment.onRequestPermissionsResult(request.requestCode, names, denied);
        idle(50);
        activity.onResume();
        AlertDialog warning = (AlertDialog) dialog();
        assertEquals("Warning!", shadowOf(warning).getTitle().toString());
        // Earlier started activities are cleared so the next one read is the one the positive
        // button launches.
        shadowOf(activity).clearNextStartedActivities();
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The flag reads "0" both when it was never written and when it was written as "0", so
        // this only shows that activation did not complete.
        assertEquals("0", activity.getSharedPreferences("GarmeVik_SDK_ACTIVATION", 0).getString("is_activation", "0"));
    }
}
