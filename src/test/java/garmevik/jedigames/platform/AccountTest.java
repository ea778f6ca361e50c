/*
 * Robolectric tests that drive the SDK's account dialogs by clicking and typing into views found
 * by id name, then check which dialog is on screen, the toasts, the platform's static login flags
 * and the request log. Checks made straight after a click cover local form validation; server
 * answers are awaited with waitFor. Because the flags are static and survive between steps,
 * several tests reset isLogined by hand so the next wait sees a fresh login.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4-14: the account dialogs against the server's stand-in. */
public class AccountTest extends PlatformTestBase {

    /**
     * Keeps up to nine digits of nanoTime, e.g. "acc" becomes "acc123456789", so accounts from
     * repeated runs do not collide with "account already exists".
     */
    private static String unique(String prefix) {
        return prefix + System.nanoTime() % 1000000000L;
    }

    /**
     * The trailing space after the path keeps a longer path sharing this prefix from being
     * counted.
     */
    private long requests(String path) throws Exception {
        return serverLog().stream().filter(l -> l.startsWith("REQ " + path + " ")).count();
    }

    private String text(String idName) {
        return ((TextView) find(activity, idName)).getText().toString();
    }

    /** Registers through the register dialog with a bound email and logs out to the login dialog. */
    private void registerWithEmail(String account, String pwd, String email) throws Exception {
        // Leaves the login dialog on screen with an account that has this email bound, which the
        // forgot-password flow needs.
        startDemo();
        openLoginDialog();
        click("btnQuickRegister");
        type("jd_editTextAccount", account);
        type("jd_editTextPwd1", pwd);
        type("jd_editTextPwd2", pwd);
        type("jd_email", email);
        click("jd_btnRegist");
        // Waits for the registration's automatic login before logging out.
        waitFor(() -> GarmeVikPlatform.isLogined);
        click("btnLogout");
    }

    private void waitForLogin() throws Exception {
        // Requires both the flag and the success toast, so the wait ends only after the UI has
        // reported the login.
        waitFor(() -> GarmeVikPlatform.isLogined && "登录成功，点击进入游戏!".equals(toast()));
    }

    @Test
    public void firstOpenShowsThePreDialogLaterOpensTheLoginDialog() {
        startDemo();
        // The first openLogin shows the pre dialog with its login choices; openLoginDialog then
        // reaches the plain login dialog.
        openLogin();
        assertTrue(dialog() instanceof GarmeVikActivityPre);
        openLoginDialog();
        assertTrue(dialog() instanceof GarmeVikActivityLogin);
    }

    @Test
    public void guestLoginFromThePreDialogShowsTheNewAccountAndCallsTheGame() throws Exception {
        startDemo();
        openLogin();
        click("garmevik_guest");
        waitFor(() -> dialog() instanceof GarmeVikTipsDialog);
        String account = text("tv_account_value");
        // The account shown in the tips dialog must be the one the server registered, and the
        // shown password has 8 characters.
        assertTrue(serverLog().contains("REGISTER_GUEST account=" + account));
        assertEquals(8, text("tv_password_value").length());
        click("hc_confirm");
        waitForLogin();
        assertEquals(account, GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
        // After confirming, no dialog is left over the game.
        assertNull(dialog());
    }

    @Test
    public void quickLoginGuestBindsAnEmailWithTheMailedCode() throws Exception {
        startDemo();
        openLoginDialog();
        click("btnQuickLogin");
        waitFor(() -> dialog() instanceof GarmeVikTipsDialog);
        click("hc_confirm");
        waitFor(() -> dialog() instanceof GarmeVikActivityBindPhone);
        type("jd_editTextPhoneNumber", "not-an-email");
        click("jd_btnGetVerifyCode");
        // These toasts are asserted right after the click, so the email format check and the later
        // short-code check run locally before any request.
        assertEquals("Please enter a valid email address.", toast());
        String email = unique("g") + "@mail.test";
        type("jd_editTextPhoneNumber", email);
        click("jd_btnGetVerifyCode");
        waitFor(() -> "verification code sent".equals(toast()));
        type("jd_editTextVerifyCode", "12");
        click("jd_btnBindPhone");
        assertEquals("Please enter the verification code.", toast());
        // emailCode reads the code mailed to that address; binding with it both logs in and shows
        // the "email bound" toast.
        type("jd_editTextVerifyCode", emailCode(email));
        click("jd_btnBindPhone");
        waitForLogin();
        assertTrue(ShadowToast.showedToast("email bound"));
        waitFor(() -> dialog() == null);
    }

    @Test
    public void guestAnswerAfterTheDialogClosedStillShowsTheAccountAndLogsIn() throws Exception {
        startDemo();
        openLogin();
        // Clicking close straight after the guest click closes the pre dialog before the answer
        // arrives; the tips dialog must still appear.
        find(activity, "garmevik_guest").performClick();
        find(activity, "btnClose").performClick();
        waitFor(() -> dialog() instanceof GarmeVikTipsDialog);
        click("hc_confirm");
        waitForLogin();
        click("btnLogout");
        find(activity, "btnQuickLogin").performClick();
        find(activity, "btnClose").performClick();
        waitFor(() -> dialog() instanceof GarmeVikTipsDialog);
        click("hc_confirm");
        waitFor(() -> dialog() instanceof GarmeVikActivityBindPhone);
    }

    @Test
    public void closingTheBindDialogStillLogsInAndHideIsRememberedForTheAccount() throws Exception {
        startDemo();
        openLoginDialog();
        click("btnQuickLogin");
        waitFor(() -> dialog() instanceof GarmeVikTipsDialog);
        String account = text("tv_account_value");
        String pwd = text("tv_password_value");
        click("hc_confirm");
        waitFor(() -> dialog() instanceof GarmeVikActivityBindPhone);
        // Hiding the email prompt and then closing the bind dialog still completes the login.
        click("jd_hide_email");
        click("jd_btnClose");
        waitForLogin();
        click("btnLogout");
        type("jd_editTextAccount", account);
        type("jd_editTextPwd", pwd);
        // Reset so the wait below passes on this new login only; reaching no dialog means the bind
        // prompt is not shown again for this account.
        GarmeVikPlatform.isLogined = false;
        click("btnLogin");
        waitFor(() -> GarmeVikPlatform.isLogined && dialog() == null);
    }

    @Test
    public void accountLoginRefusesAWrongPasswordSavesTheAccountAndAutoLogsInLater() throws Exception {
        String account = unique("acc");
        registerWithEmail(account, "pw123456", account + "@mail.test");
        GarmeVikPlatform.isLogined = false;
        type("jd_editTextAccount", account);
        type("jd_editTextPwd", "wrong");
        click("btnLogin");
        // A wrong password gets the server's refusal toast and leaves the flag false.
        waitFor(() -> "account or password is wrong".equals(toast()));
        assertFalse(GarmeVikPlatform.isLogined);
        type("jd_editTextPwd", "pw123456");
        click("btnLogin");
        waitForLogin();
        // The account is saved locally, appearing as a quoted string in sLocalUsers.
        assertTrue(GarmeVikLocalUser.sLocalUsers.toString().contains("\"" + account + "\""));
        // a later open of the app logs in with the saved account by itself
        GarmeVikPlatform.isInited = false;
        // The static flags are reset as on a cold start, because a new activity in the same
        // process would otherwise still see the old login.
        GarmeVikPlatform.isLogined = false;
        GarmeVikPlatform.isFirstLogin = true;
        Activity first = activity;
        activity = Robolectric.buildActivity(GarmeVikStartActivity.class).setup().get();
        first.finish();
        openLogin();
        // No typing happens here, so the login must come from the saved account.
        waitFor(() -> GarmeVikPlatform.isLogined);
        assertEquals(account, GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
    }

    @Test
    public void savedAccountsDropdownChoosesAndDeletesAndThePasswordShowsAndHides() throws Exception {
        startDemo();
        // Two saved users are written before the dialog opens, so the dropdown lists both, with
        // row 1 holding "second".
        GarmeVikLocalUser.writeLocalUser(activity, "first", "pw1");
        GarmeVikLocalUser.writeLocalUser(activity, "second", "pw2");
        openLoginDialog();
        click("btnListAccount");
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.jd_text_account).performClick();
        assertEquals("second", text("jd_editTextAccount"));
        assertEquals("pw2", text("jd_editTextPwd"));
        // Row 0's delete control removes "first": the count drops from 2 to 1, and re-reading
        // storage shows the removal was saved.
        list.getAdapter().getView(0, null, list).findViewById(R.id.jd_close_row).performClick();
        assertEquals(1, list.getAdapter().getCount());
        GarmeVikLocalUser.readLocalUser(activity);
        assertFalse(GarmeVikLocalUser.sLocalUsers.toString().contains("\"first\""));
        EditText pwd = (EditText) find(activity, "jd_editTextPwd");
        // The switch toggles between a visible password (HideReturns) and a masked one
        // (PasswordTransformation).
        click("password_switch");
        assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click("password_switch");
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void registerRefusesBadFormsThenRegistersAndLogsIn() throws Exception {
        startDemo();
        openLoginDialog();
        click("btnQuickRegister");
        click("jd_btnBack");
        assertTrue(dialog() instanceof GarmeVikActivityLogin);
        click("btnQuickRegister");
        // An empty form, a mismatched confirmation and "bad@" are each refused locally with a
        // toast; an empty email is then accepted, so email is optional.
        click("jd_btnRegist");
        assertEquals("Account password can not be empty!", toast());
        String account = unique("reg");
        type("jd_editTextAccount", account);
        type("jd_editTextPwd1", "abc123");
        type("jd_editTextPwd2", "abc124");
        click("jd_btnRegist");
        assertEquals("Confirm password is not consistent!", toast());
        type("jd_editTextPwd2", "abc123");
        type("jd_email", "bad@");
        click("jd_btnRegist");
        assertEquals("Fill in the correct mailbox!", toast());
        type("jd_email", "");
        click("jd_btnRegist");
        waitForLogin();
        GarmeVikPlatform.isLogined = false;
        click("btnLogout");
        click("btnQuickRegister");
        type("jd_editTextAccount", account);
        type("jd_editTextPwd1", "abc123");
        type("jd_editTextPwd2", "abc123");
        click("jd_btnRegist");
        // Registering the same account again is refused by the server and does not log in.
        waitFor(() -> "account already exists".equals(toast()));
        assertFalse(GarmeVikPlatform.isLogined);
    }

    @Test
    public void forgotPasswordMailsACodeAndTheNewPasswordLogsIn() throws Exception {
        String account = unique("fp");
        String email = account + "@mail.test";
        registerWithEmail(account, "oldpass", email);
        click("textViewForgetPwd");
        assertTrue(dialog() instanceof GarmeVikActivityFindPwd);
        type("jd_editTextAccount", account);
        type("jd_editTextEmail", "other@mail.test");
        click("jd_btnGetCode");
        // An email not bound to the account is refused by the server and the find-password dialog
        // stays for another try.
        waitFor(() -> "email not bound to this account".equals(toast()));
        type("jd_editTextEmail", email);
        click("jd_btnGetCode");
        // The right email makes the server answer code 0, which swaps in the new-password dialog.
        waitFor(() -> dialog() instanceof GarmeVikActivityNewPwd);
        type("jd_editTextVerifyCode", "1");
        // A one-digit code is refused locally before any request.
        click("jd_btnChangePwd");
        assertEquals("Plz input the verify code!", toast());
        type("jd_editTextVerifyCode", emailCode(email));
        type("jd_editTextPwd1", "newpass");
        type("jd_editTextPwd2", "newpass");
        click("jd_btnChangePwd");
        waitFor(() -> dialog() instanceof GarmeVikActivityLogin);
        assertEquals("Password modified successfully!", toast());
        GarmeVikPlatform.isLogined = false;
        type("jd_editTextAccount", account);
        type("jd_editTextPwd", "newpass");
        click("btnLogin");
        waitForLogin();
    }

    @Test
    public void facebookLoginFromThePreDialog() throws Exception {
        startDemo();
        openLogin();
        click("garmevik_fb");
        // answer feeds the sign-in activity result; the account becomes "fb_" plus the returned
        // user_id.
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "fb42").putExtra("access_token", "tok"));
        waitForLogin();
        assertEquals("fb_fb42", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
        waitFor(() -> dialog() == null);
    }

    @Test
    public void signInResultsReachOnlyTheLoginDialogOnScreen() throws Exception {
        startDemo();
        openLogin();
        click("garmevik_account");
        assertTrue(dialog() instanceof GarmeVikActivityLogin);
        // Counting before and after shows the sign-in result made exactly one request, so it
        // reached one dialog only, whatever earlier tests sent.
        long googleLogins = requests("/api/user/login_google");
        click("im_gg_login");
        answer(Activity.RESULT_OK, new Intent().putExtra("id", "g42").putExtra("id_token", "idtok"));
        waitForLogin();
        assertEquals("gg_g42", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
        waitFor(() -> dialog() == null);
        assertEquals(googleLogins + 1, requests("/api/user/login_google"));
        GarmeVikPlatform.isLogined = false;
        click("btnLogout");
        click("garmevik_login_floating");
        // The floating button's result produces an account with its own "line_" prefix.
        answer(Activity.RESULT_OK, new Intent().putExtra("user_id", "l42").putExtra("access_token", "ltok"));
        waitForLogin();
        assertEquals("line_l42", GarmeVikPlatform.getInstance().mUserInfo.getUserAccount());
    }

    @Test
    public void agreementLoadsTheLanguagePageAndClosesAfterTheTimeoutUnlessItLoaded() throws Exception {
        startDemo();
        openLogin();
        click("garmevik_member");
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Two agreement activities are built from the same intent: this one only starts loading,
        // while the second one below finishes its page.
        GarmeVikActivityAgreement agreement = Robolectric.buildActivity(GarmeVikActivityAgreement.class, started).setup().get();
        WebView web = (WebView) agreement.findViewById(R.id.jd_webView1);
        // The English page is expected, matching the English toasts the other tests see.
        assertEquals("https://sdk-server.example/protocol_en.html", shadowOf(web).getLastLoadedUrl());
        Dialog loading = dialog();
        assertNotNull(loading);
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        GarmeVikActivityAgreement loaded = Robolectric.buildActivity(GarmeVikActivityAgreement.class, started).setup().get();
        WebView loadedWeb = (WebView) loaded.findViewById(R.id.jd_webView1);
        shadowOf(loadedWeb).getWebViewClient().onPageStarted(loadedWeb, shadowOf(loadedWeb).getLastLoadedUrl(), null);
        shadowOf(loadedWeb).getWebViewClient().onPageFinished(loadedWeb, shadowOf(loadedWeb).getLastLoadedUrl());
        // About 20 s of idle time passes the load timeout: the unfinished activity finishes, its
        // loading dialog hides and a timeout toast shows, while the loaded one stays.
        idle(19000);
        waitFor(agreement::isFinishing);
        idle(1000);
        assertFalse(loading.isShowing());
        assertEquals("The page took too long to load, please try again later.", toast());
        assertFalse(loaded.isFinishing());
    }

    @Test
    public void doGuestLoginCallsTheGameWithTheUserAndAdData() throws Exception {
        startDemo();
        click("doGuestLogin");
        // The demo's result toast carries code 0 and the token, then the user id and nickname of
        // the stored user info.
        waitFor(() -> toast() != null && toast().startsWith("登录成功:code =0;token="));
        GarmeVikUserInfo user = GarmeVikPlatform.getInstance().mUserInfo;
        assertTrue(toast().contains(";userId=" + user.getUserId() + ";nickname=" + user.getUserNickName()));
        // The ad info must hold the logged-in user's id under user_id.
        assertEquals(user.getUserId(), GarmeVikHttpParams.getadInfor().get("user_id"));
    }

    @Test
    public void logoutClearsTheLoginAndShowsTheLoginDialog() throws Exception {
        // loginNewAccount starts from a logged-in state, so the checks below show what logout
        // changes.
        loginNewAccount();
        click("btnLogout");
        assertFalse(GarmeVikPlatform.isLogined);
        assertNull(GarmeVikPlatform.getInstance().mUserInfo);
        assertTrue(dialog() instanceof GarmeVikActivityLogin);
    }
}
