/*
 * Drives MopubAdMgr's static Lua-facing calls against the MoPub SDK classes and checks the exact
 * order of Lua calls. setAdsHandler(1..9) assigns ids 1 to 9 to its callbacks. The expected
 * strings show 9 getting adsStatus JSON, 8 revenue, 3 loads with an adType, 4 rewards and 6
 * failures. Interstitial calls carry type "0" and rewarded-video calls carry "1". Calls on the
 * main looper only run when idle() is called.
 */
package com.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInformationManager;
import com.mopub.mobileads.MoPubErrorCode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lua.RunningGame;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MopubAdMgrTest {
    private static final String INTERSTITIAL = "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID";
    private static final String REWARDED = "YOUR_MOPUB_REWARDED_AD_UNIT_ID";

    @Rule
    public final RunningGame game = new RunningGame();
    private PersonalInformationManager consent;

    /**
     * Gives access to private static fields, so each test can reset state that static fields keep
     * between tests.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A new game: the SDK not yet initialised, no interstitial yet and no consent asked. */
    @Before
    public void newGame() throws Exception {
        // Clears the manager's own init flag and interstitial, and the SDK's init flag. The
        // consent object is read straight from its field, because getPersonalInformationManager
        // returns null until initialisation finishes.
        field(MopubAdMgr.class, "is_sdk_inited").setBoolean(null, false);
        field(MopubAdMgr.class, "mInterstitial").set(null, null);
        field(MoPub.class, "sdkInitialized").setBoolean(null, false);
        consent = (PersonalInformationManager) field(MoPub.class, "personalInformationManager").get(null);
        consent.gdprAppliesToUser = false;
        consent.consentGranted = null;
        consent.consentDialogShown = false;
    }

    /**
     * Handlers are set after start(), so initialisation is under way before any ad call.
     */
    private void startGame() {
        game.start();
        MopubAdMgr.setAdsHandler(1, 2, 3, 4, 5, 6, 7, 8, 9);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drops the calls with the given prefix, so a test can ignore revenue ("8:") or status ("9:")
     * calls.
     */
    private static List<String> luaCallsBut(String prefix) {
        List<String> calls = new ArrayList<>();
        for (String call : RunningGame.luaCalls()) {
            if (!call.startsWith(prefix)) {
                calls.add(call);
            }
        }
        return calls;
    }

    private static String status(String name) {
        return "9:{\"adsStatus\":\"" + name + "\"}";
    }

    @Test
    public void interstitialIsFetchedShownAndReportedToLua() {
        // Before the game starts, nothing is loaded and the answer is the string "0".
        assertEquals("0", MopubAdMgr.isAdsLoaded("lobby"));
        startGame();
        MopubAdMgr.fetchAds("lobby");
        idle();
        assertEquals("1", MopubAdMgr.isAdsLoaded("lobby"));
        MopubAdMgr.showAd("lobby");
        idle();
        assertEquals("0", MopubAdMgr.isAdsLoaded("lobby"));
        // A failure after the show reports the last interstitial tag, "lobby", with ptype "0" to
        // id 6, and then a FAILED status.
        MopubAdMgr.getInstance().onInterstitialFailed(null, MoPubErrorCode.MISSING_AD_UNIT_ID);

        assertEquals(Arrays.asList(
                status("INTERSTITIAL_FETCH"), "3:{\"adType\":\"0\"}", status("INTERSTITIAL_LOADED"),
                "2:", status("INTERSTITIAL_SHOWN"),
                "1:{\"ptype\":\"0\"}", status("INTERSTITIAL_DISMISSED"),
                "6:{\"adTag\":\"lobby\",\"ptype\":\"0\"}", status("INTERSTITIAL_FAILED")), luaCallsBut("8:"));
    }

    @Test
    public void rewardedVideoIsFetchedShownAndRewardReportedOnClose() {
        startGame();
        MopubAdMgr.fetchVideo("daily");
        idle();
        assertEquals("1", MopubAdMgr.isVideoLoaded("daily"));
        MopubAdMgr.showVideo("daily");
        idle();
        assertEquals("0", MopubAdMgr.isVideoLoaded("daily"));

        // On close, id 1 comes first and then id 4 with state "1", amount 10 and "coins" from the
        // completed reward.
        assertEquals(Arrays.asList(
                status("REWARDED_VIDEO_FETCH"), "3:{\"adType\":\"1\"}", status("REWARDED_VIDEO_LOAD_SUCCESS"),
                "2:", status("REWARDED_VIDEO_STARTED"), status("REWARDED_VIDEO_COMPLETED"),
                "1:{\"ptype\":\"1\"}",
                "4:{\"adTag\":\"daily\",\"state\":\"1\",\"amount\":\"10\",\"currencyType\":\"coins\"}",
                status("REWARDED_VIDEO_CLOSED")), luaCallsBut("8:"));
    }

    @Test
    public void everyImpressionReachesTheRevenueCallbackWithBothTags() {
        startGame();
        MopubAdMgr.fetchAds("shop");
        MopubAdMgr.fetchVideo("wheel");
        idle();
        MopubAdMgr.showAd("shop");
        MopubAdMgr.showVideo("wheel");
        idle();

        // Revenue calls are what is left after removing all non-"8:" calls. There are two
        // impressions, the interstitial first, each carrying its own ad unit id.
        List<String> revenue = new ArrayList<>(RunningGame.luaCalls());
        revenue.removeAll(luaCallsBut("8:"));
        assertEquals(2, revenue.size());
        assertTrue(revenue.get(0).startsWith("8:{") && revenue.get(0).contains(INTERSTITIAL));
        assertTrue(revenue.get(1).startsWith("8:{") && revenue.get(1).contains(REWARDED));
        for (String call : revenue) {
            // Both calls end with the video tag and then the interstitial tag, "|wheel|shop",
            // whichever ad made the impression.
            assertTrue(call, call.endsWith("}|wheel|shop"));
        }
    }

    @Test
    public void videoStateResetsAfterCloseAndFailuresReportTheVideoTag() {
        startGame();
        MopubAdMgr.fetchVideo("bonus");
        idle();
        MopubAdMgr.showVideo("bonus");
        idle();
        // A second close after the reward was paid reports state "0", so the reward flag resets on
        // close. A playback error still reports tag "bonus" with ptype "1".
        MopubAdMgr.getInstance().onRewardedVideoClosed(REWARDED);
        MopubAdMgr.getInstance().onRewardedVideoPlaybackError(REWARDED, MoPubErrorCode.VIDEO_NOT_AVAILABLE);

        List<String> calls = luaCallsBut("9:");
        assertEquals(Arrays.asList(
                "4:{\"adTag\":\"bonus\",\"state\":\"0\",\"amount\":\"10\",\"currencyType\":\"coins\"}",
                "6:{\"adTag\":\"bonus\",\"ptype\":\"1\"}"), calls.subList(calls.size() - 2, calls.size()));
    }

    @Test
    public void zeroOrClearedCallbackIdsReachNoLua() {
        startGame();
        // Id 0 sends nothing. clearAllAdsId also silences ids that were just set.
        MopubAdMgr.setAdsHandler(0, 0, 0, 0, 0, 0, 0, 0, 0);
        MopubAdMgr.fetchAds("lobby");
        idle();
        MopubAdMgr.setAdsHandler(1, 2, 3, 4, 5, 6, 7, 8, 9);
        MopubAdMgr.clearAllAdsId();
        MopubAdMgr.showAd("lobby");
        idle();
        assertTrue(RunningGame.luaCalls().isEmpty());
    }

    @Test
    public void consentDialogIsShownWhenGdprAppliesAndTheAnswerIsPassedOn() {
        // Before initialisation there is no consent manager: GDPR applying answers "2", and
        // setGrant changes nothing.
        consent.gdprAppliesToUser = true;
        assertEquals("2", MopubAdMgr.getGDPRCheckInfo());
        MopubAdMgr.setGrant(1);
        assertNull(consent.consentGranted);

        // Once started, the consent dialog is shown and the answer becomes "1". setGrant 1 and 0
        // then store TRUE and FALSE.
        startGame();
        assertTrue(consent.consentDialogShown);
        assertEquals("1", MopubAdMgr.getGDPRCheckInfo());
        MopubAdMgr.setGrant(1);
        assertEquals(Boolean.TRUE, consent.consentGranted);
        MopubAdMgr.setGrant(0);
        assertEquals(Boolean.FALSE, consent.consentGranted);
    }

    @Test
    public void withoutGdprNoDialogIsShownAndGrantIsIgnored() {
        // Without GDPR no dialog appears, the answer is "0" and setGrant is ignored.
        startGame();
        assertFalse(consent.consentDialogShown);
        assertEquals("0", MopubAdMgr.getGDPRCheckInfo());
        MopubAdMgr.setGrant(1);
        assertNull(consent.consentGranted);
    }
}
