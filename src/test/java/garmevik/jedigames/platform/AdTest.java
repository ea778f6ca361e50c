/*
 * Drives the demo's ad flow after a guest login and follows each ad callback through the "XCC" log
 * lines it writes, each being "flag =" plus an event name. Each test waits for the load-success
 * flag before showing the ad. It then waits for the close flag, and only then asserts that a
 * reward flag was logged.
 */
package garmevik.jedigames.platform;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import yd.garmevik.ad.GarmeVikADChannel;

/** Jobs 22-23: reward video and interstitial after the demo's guest login. */
public class AdTest extends PlatformTestBase {

    private String guestLogin() throws Exception {
        startDemo();
        click("doGuestLogin");
        waitFor(() -> toast() != null && toast().startsWith("登录成功"));
        return GarmeVikPlatform.getInstance().mUserInfo.getUserId();
    }

    private static boolean flagged(String event) {
        // Matches the whole message, so an event name that merely starts with another never counts
        // as that event.
        return ShadowLog.getLogsForTag("XCC").stream().anyMatch(l -> l.msg.equals("flag =" + event));
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndReportsItsEvents() throws Exception {
        String userId = guestLogin();
        click("loadReward");
        waitFor(() -> flagged("RewardVideoADLoadSuccess"));
        click("btnShowAD");
        waitFor(() -> flagged("VideoAdClosed"));
        assertTrue(flagged("VideoAdReward"));
        waitForAdEvents(1, userId);
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsEvents() throws Exception {
        String userId = guestLogin();
        click("loadInsert");
        waitFor(() -> flagged("InterstitialAdLoadSuccess"));
        GarmeVikADChannel.getInstance().showInterstitialAd(activity);
        waitFor(() -> flagged("VideoAdClosed"));
        assertTrue(flagged("VideoAdReward"));
        waitForAdEvents(2, userId);
    }
}
