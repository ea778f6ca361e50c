/*
 * Exercises the demo's btnPay after login: the refusals without an amount or before login, the
 * pay-channel chooser, Google billing with stored retries of refused callbacks, and the web pay
 * pages. Each test switches server behaviour by posting flags to "/stub/settings". Outcomes are
 * read from server log lines, the "trade" JSON array in the "share_date" preferences, the result
 * toast and the activities started. BillingTestAccess.setPaid decides whether the billing flow
 * hands back a paid purchase.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.util.BillingTestAccess;
import com.android.vending.billing.util.IabHelper;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-18: payment from the demo's btnPay. */
public class PayTest extends PlatformTestBase {
    /**
     * A stored trade whose tradeNo "GVX" shows in tradeNos() where it sits among the real trades.
     */
    private static final String LOST = "{\"tradeNo\":\"GVX\",\"code\":0,\"purchaseData\":\"{}\",\"dataSignature\":\"s\"}";

    private String trade() {
        return GarmeVikPlatform.getInstance().mOrderInfo.getTrade_no();
    }

    /** Taps btnPay with can_switch 0 and checks the purchase launched for the new order. */
    private String payGoogle() throws Exception {
        click("btnPay");
        return launched();
    }

    private String launched() throws Exception {
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The purchase must be launched with request code 10011. The helper's private
        // mPurchasePayload must equal the current trade number, which ties the purchase to its
        // order.
        assertEquals(10011, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        Field helper = GarmeVikPlatform.class.getDeclaredField("mHelper");
        Field payload = IabHelper.class.getDeclaredField("mPurchasePayload");
        helper.setAccessible(true);
        payload.setAccessible(true);
        assertEquals(trade(), payload.get(helper.get(GarmeVikPlatform.getInstance())));
        return trade();
    }

    private void payToChooser() throws Exception {
        // can_switch=1 makes btnPay open the channel chooser instead of going straight to Google
        // billing.
        post("/stub/settings", "can_switch=1");
        click("btnPay");
        waitFor(() -> dialog() instanceof GarmeVikDialogChoosePay);
    }

    private JSONArray trades() throws Exception {
        return new JSONArray(activity.getSharedPreferences("share_date", 0).getString("trade", "[]"));
    }

    private void storeTrades(String json) {
        activity.getSharedPreferences("share_date", 0).edit().putString("trade", json).commit();
    }

    private String tradeNos() throws Exception {
        StringBuilder s = new StringBuilder();
        // Rereads the preferences on each pass and joins the trade numbers with commas in stored
        // order.
        for (int i = 0; i < trades().length(); i++) {
            s.append(i > 0 ? "," : "").append(trades().getJSONObject(i).getString("tradeNo"));
        }
        return s.toString();
    }

    private static long count(String line) throws Exception {
        return serverLog().stream().filter(line::equals).count();
    }

    private void waitToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    @Test
    public void payWithoutAnAmountOrBeforeLoginIsRefused() {
        startDemo();
        type("et_amount", "");
        click("btnPay");
        assertEquals("请输入正确的金额", toast());
        type("et_amount", "0.99");
        click("btnPay");
        assertEquals("please login first", toast());
    }

    @Test
    public void chooserShowsOnlyAllowedChannelsAndCloseCancels() throws Exception {
        loginNewAccount();
        // With Google and NL checkout turned off and charge_type_gate=1, only the inner and card
        // choices stay, and the card uses the garmevik_choose_gate drawable.
        post("/stub/settings", "canuse_google=0&canuse_nl_checkout=0&charge_type_gate=1");
        payToChooser();
        for (String id : new String[] {"choose_google_pay", "choose_nl_pay", "choose_channel_pay"}) {
            assertFalse(id, find(activity, id).isShown());
        }
        assertTrue(find(activity, "choose_inner_pay").isShown());
        View card = find(activity, "choose_card_pay");
        assertTrue(card.isShown());
        assertEquals(GarmeVikResourcesManager.getDrawableId(activity, "garmevik_choose_gate"),
                shadowOf(card.getBackground()).getCreatedFromResId());
        click("btnClose");
        assertNull(dialog());
        assertEquals("支付结果code=1; msg=充值取消", toast());
    }

    @Test
    public void googlePurchaseUnpaidFailsPaidIsDeliveredAndOtherLostTradesStay() throws Exception {
        loginNewAccount();
        payGoogle();
        answer(Activity.RESULT_OK, null);
        waitToast("支付结果code=1; msg=充值失败");
        BillingTestAccess.setPaid(true);
        storeTrades("[" + LOST + "]");
        // This baseline is taken before paying, so the wait below sees the callback_google request
        // logged with code=1 for the stored GVX trade.
        long refused = count("REQ /api/pay/callback_google code=1");
        payToChooser();
        click("choose_google_pay");
        String paid = launched();
        waitFor(() -> count("REQ /api/pay/callback_google code=1") > refused);
        answer(Activity.RESULT_OK, null);
        waitToast("支付结果code=0; msg=充值成功");
        assertTrue(serverLog().contains("DELIVERED trade_no=" + paid));
        // The refused GVX entry stays, and the delivered trade is gone from the list.
        assertEquals("GVX", tradeNos());
    }

    @Test
    public void refusedCallbacksAreAppendedAndReplayedFromTheLastUntilARefusal() throws Exception {
        loginNewAccount();
        BillingTestAccess.setPaid(true);
        // With callbacks refused, the paid trade is stored with code 0, its purchase data and its
        // signature for a later retry.
        post("/stub/settings", "refuse_callback=1");
        String first = payGoogle();
        answer(Activity.RESULT_OK, null);
        waitToast("支付结果code=1; msg=充值失败");
        JSONObject stored = trades().getJSONObject(0);
        assertEquals(first, stored.getString("tradeNo"));
        assertEquals(0, stored.getInt("code"));
        assertTrue(stored.getString("purchaseData").contains(first));
        assertFalse(stored.getString("dataSignature").isEmpty());
        // GVX is appended after the first trade, and the next refused trade lands after it,
        // because the list keeps insertion order.
        storeTrades(trades().put(new JSONObject(LOST)).toString());
        String last = payGoogle();
        answer(Activity.RESULT_OK, null);
        waitFor(() -> trades().length() == 3);
        assertEquals(first + ",GVX," + last, tradeNos());
        post("/stub/settings", "refuse_callback=0");
        long refused = count("REQ /api/pay/callback_google code=1");
        // A new login with callbacks accepted replays from the newest entry: last is delivered,
        // GVX is refused and stops the replay, so first stays stored and is never delivered.
        loginNewAccount();
        waitFor(() -> count("REQ /api/pay/callback_google code=1") > refused);
        assertEquals(first + ",GVX", tradeNos());
        assertTrue(serverLog().contains("DELIVERED trade_no=" + last));
        assertFalse(serverLog().contains("DELIVERED trade_no=" + first));
    }

    @Test
    public void ownedLeftoverIsConsumedAndReportedWithItsOwnTradeBeforeTheNewPurchase() throws Exception {
        loginNewAccount();
        payToChooser();
        String old = trade();
        click("btnClose");
        // A separate helper buys with the old trade as payload and completes the purchase, leaving
        // an owned product behind before the next pay.
        IabHelper store = new IabHelper(activity, "k");
        BillingTestAccess.setPaid(true);
        store.launchPurchaseFlow(activity, "com.garmevik.gem60", 1, (result, purchase) -> { }, old);
        store.handleActivityResult(1, Activity.RESULT_OK, null);
        // Removes the intent that this purchase started, so launched() sees the platform's own
        // request.
        shadowOf(activity).getNextStartedActivityForResult();
        post("/stub/settings", "can_switch=0");
        String next = payGoogle();
        // The leftover is delivered under its own trade number before the new purchase is
        // answered.
        waitFor(() -> serverLog().contains("DELIVERED trade_no=" + old));
        answer(Activity.RESULT_OK, null);
        waitToast("支付结果code=0; msg=充值成功");
        assertTrue(serverLog().contains("DELIVERED trade_no=" + next));
    }

    private GarmeVikWebView web(String path) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each web channel must start an activity whose url extra is URL_HOST plus the page path
        // and the current trade number, and the web view must load exactly that url.
        assertEquals(GarmeVikPlatformConst.URL_HOST + path + "?trade_no=" + trade(), intent.getStringExtra("url"));
        GarmeVikWebView web = Robolectric.buildActivity(GarmeVikWebView.class, intent).setup().get();
        WebView view = (WebView) GarmeVikResourcesManager.getViewTypeId(web, "mango_web_view");
        assertEquals(intent.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        return web;
    }

    @Test
    public void webPayPagesReportToTheGame() throws Exception {
        loginNewAccount();
        payToChooser();
        click("choose_card_pay");
        GarmeVikWebView card = web("/pay/card");
        card.closeDialog();
        assertNull(dialog());
        // Backing out of the card page reports a code -1 result to the game.
        card.onBackPressed();
        assertTrue(card.isFinishing());
        assertEquals("支付结果code=-1; msg=支付失败", toast());
        payToChooser();
        click("choose_inner_pay");
        assertNull(dialog());
        GarmeVikWebView inner = web("/pay/inner");
        inner.onPayResult(0, "paid");
        assertTrue(ShadowToast.showedToast("支付结果code=0; msg=paid"));
        // onPayResult reports its code and message, while onBack finishes the page without
        // reporting its own.
        inner.onBack(1, "back");
        assertTrue(inner.isFinishing());
        assertFalse(ShadowToast.showedToast("支付结果code=1; msg=back"));
        payToChooser();
        click("choose_nl_pay");
        web("/pay/nl");
    }

    @Test
    public void webPayKeepsOtherSitesOutOfThePageAndReportsAFailedOrMissingPage() throws Exception {
        loginNewAccount();
        payToChooser();
        click("choose_card_pay");
        GarmeVikWebView card = web("/pay/card");
        card.closeDialog();
        WebView view = (WebView) GarmeVikResourcesManager.getViewTypeId(card, "mango_web_view");
        WebViewClient client = shadowOf(view).getWebViewClient();
        String next = GarmeVikPlatformConst.URL_HOST + "/pay/card/next";
        // A url under URL_HOST loads in the same view. Another site leaves the view on its last
        // page and is started as an activity with that url as data.
        assertTrue(client.shouldOverrideUrlLoading(view, next));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(view, "http://other.example/page"));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());
        assertEquals("http://other.example/page", shadowOf(card).getNextStartedActivity().getDataString());
        // A load error finishes the page with a code -1 result.
        client.onReceivedError(view, -2, "net::ERR_FAILED", next);
        assertTrue(card.isFinishing());
        assertEquals("支付结果code=-1; msg=支付失败", toast());

        // With the release set to 4.4.4, host urls must still load in the view.
        ShadowBuild.setVersionRelease("4.4.4");
        payToChooser();
        click("choose_inner_pay");
        GarmeVikWebView inner = web("/pay/inner");
        view = (WebView) GarmeVikResourcesManager.getViewTypeId(inner, "mango_web_view");
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, next));
        assertEquals(next, shadowOf(view).getLastLoadedUrl());

        payToChooser();
        click("choose_nl_pay");
        Intent nl = shadowOf(activity).getNextStartedActivity();
        // The page starts with no active network, and backing out of it reports code -1.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GarmeVikWebView offline = Robolectric.buildActivity(GarmeVikWebView.class, nl).setup().get();
        offline.onBackPressed();
        assertTrue(offline.isFinishing());
        assertEquals("支付结果code=-1; msg=支付失败", toast());
    }
}
