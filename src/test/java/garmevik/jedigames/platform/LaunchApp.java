/*
 * Runs the activity that the manifest names as launcher, or one that LaunchGame passes in, and
 * prints a text picture of the screen after the start and after each scripted tap. start grants
 * the demo's permissions, sets up the activity, fills EditTexts from the "type" property, and then
 * performs the "clicks" one by one with a three-second idle after each. print shows the latest
 * dialog if it is still showing, then the activity's view tree and any new toast. Log lines are
 * echoed to standard output only when the "logs" property is set.
 */
package garmevik.jedigames.platform;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo app's start (README): launches the launcher activity under Robolectric against the
 * platform server's stand-in and prints what the screen shows. -Dclicks=btnStart,garmevik_guest
 * taps views by id name, one after the other, printing the screen after each tap; -Dtype=id=text
 * fills an input first (several separated by ',').
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent lets the manifest decide which activity starts; the
        // cast fails if that class is not an Activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Starts the activity as Android would, fills -Dtype and taps -Dclicks, printing the screen after each step. */
    static Activity start(Class<? extends Activity> cls, Intent intent) {
        // A null stream only stops the echo; the log items are still recorded for ShadowLog
        // queries.
        ShadowLog.stream = System.getProperty("logs") != null ? System.out : null;
        Application app = RuntimeEnvironment.getApplication();
        // The user allows the permissions the demo asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.GET_TASKS, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
        // setup() runs the activity through create, start and resume and makes it visible, and
        // then three seconds of idle pass before the first print.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        PlatformTestBase.idle(3000);
        print(activity, "started " + cls.getSimpleName());
        for (String typing : System.getProperty("type", "").split(",")) {
            if (typing.contains("=")) {
                // The split limit of 2 keeps any '=' inside the typed text. Entries without '='
                // are skipped, so an empty property types nothing.
                String[] kv = typing.split("=", 2);
                ((EditText) PlatformTestBase.find(activity, kv[0])).setText(kv[1]);
            }
        }
        for (String click : System.getProperty("clicks", "").split(",")) {
            // Splitting an empty property gives one empty string, which this check skips.
            if (!click.isEmpty()) {
                PlatformTestBase.find(activity, click).performClick();
                PlatformTestBase.idle(3000);
                print(activity, "after tapping " + click);
            }
        }
        return activity;
    }

    private static void print(Activity activity, String title) {
        System.out.println("== " + title + " ==");
        // Only the most recent dialog is printed, and only while it is showing, so a dismissed
        // dialog doesn't appear.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog " + dialog.getClass().getSimpleName() + ":");
            printTree(dialog.getWindow().getDecorView(), "  ");
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + ":");
        printTree(activity.getWindow().getDecorView(), "  ");
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Resetting here means each print reports only a toast raised since the previous print.
        ShadowToast.reset();
    }

    private static void printTree(View view, String indent) {
        // A view is printed only when it is visible and has an id from the app's own resources, so
        // framework ids are skipped.
        if (view.getId() != View.NO_ID && view.getVisibility() == View.VISIBLE
                && !"android".equals(view.getResources().getResourcePackageName(view.getId()))) {
            String name = view.getResources().getResourceEntryName(view.getId());
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        }
        // Children are walked only under a visible group and at the same indent, so the output is
        // a flat list in tree order.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent);
            }
        }
    }
}
