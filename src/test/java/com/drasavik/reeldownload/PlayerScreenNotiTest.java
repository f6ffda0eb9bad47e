/*
 * Drives the player opened for a pushed video: watch-time uploads logged under API_HIT, the
 * location lookup saved to prefs, topic subscriptions logged under FirebaseMessaging, the single
 * review request, share to clipboard, and back. Robolectric's media reader is primed with the clip
 * length, and time moves by idling the main looper one second at a time, so the share watched at
 * each step is known exactly. The tests assert on log lines and prefs, not on the screen's
 * internals.
 */
package com.drasavik.reeldownload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.provider.Settings;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import app.home.NotiLocationResponseListener;
import app.home.PrefsHelper;

import java.time.Duration;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import josh.video.download.without.watermark.R;

/** The notification player's watch-time uploads, location lookup, topic, review and share. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenNotiTest {
    /**
     * Serves both as the key of the media reader's duration and as the url extra the screen plays.
     */
    static final String URL = "https://videos.example/v/snack-101.mp4";

    @Before
    public void deviceId() {
        // A fixed Android ID, set before each test.
        Settings.Secure.putString(AppHarness.app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    /** Opens the player and waits until it is ready; the clip is durationMs long to the media reader. */
    static PlayerScreenNoti play(AppHarness h, Intent intent, String durationMs) {
        // Primed before opening, so the screen reads this duration for URL.
        ShadowMediaMetadataRetriever.addMetadata(URL, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        h.open(intent);
        PlayerScreenNoti screen = (PlayerScreenNoti) h.activity;
        // A hidden loader means the player is ready.
        assertTrue(h.until(() -> screen.binding.loader.getVisibility() == View.GONE, 10000));
        return screen;
    }

    static List<String> logs(String tag) {
        // distinct() folds repeated messages, so a topic logged twice appears once, and the lists
        // below compare in first-seen order.
        return ShadowLog.getLogsForTag(tag).stream().map(i -> i.msg).distinct().collect(Collectors.toList());
    }

    /** In-app review requests, as Play Core logs each one. */
    static long reviewRequests() {
        return ShadowLog.getLogsForTag("PlayCore").stream().filter(i -> i.msg.contains("requestInAppReview")).count();
    }

    @Test
    public void pushedVideoReportsLocatesSubscribesPastTheShareAndAsksOneReview() throws Exception {
        // With isActive false, back must start ParentActivity before finishing, as the end of the
        // test checks.
        ParentActivity.isActive = false; // opened from the notification: the main screen is not running
        AppHarness h = new AppHarness();
        // The first intent the delivered push message produces opens the player.
        PlayerScreenNoti screen = play(h, PushMessageTest.deliver(PushMessageTest.message("vid")).get(0), "10000");
        assertEquals(View.GONE, screen.binding.shareButton.getVisibility());
        SharedPreferences prefs = PrefsHelper.getInstance(screen).prefs;
        // The location lookup answers asynchronously; both country and city end up in prefs.
        assertTrue(h.until(() -> "India".equals(prefs.getString("user_location", "")), 10000));
        assertEquals("Mumbai", prefs.getString("user_location_city", ""));

        // Five seconds of a 10000 ms clip is 5000 / 10000 = 50 %, not yet past half.
        for (int s = 0; s < 5; s++) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(logs("FirebaseMessaging").contains("subscribed to sn101")); // 50 % is not past 50
        // Eight seconds is 80 %, so the video topic follows India and Mumbai, and exactly one
        // review has been requested.
        for (int s = 0; s < 3; s++) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("subscribed to India", "subscribed to Mumbai", "subscribed to sn101"), logs("FirebaseMessaging"));
        assertEquals(1, reviewRequests());

        // a place name with a space: stored, and subscribed to as a valid topic name
        new NotiLocationResponseListener<>(screen).onResponse(new JSONObject().put("city", "New Delhi").put("country", "India"));
        assertEquals("New Delhi", prefs.getString("user_location_city", ""));
        // The space in the city becomes an underscore in the topic name.
        assertTrue(logs("FirebaseMessaging").contains("subscribed to New_Delhi"));

        screen.onBackPressed();
        // The main screen was not running, so back starts it.
        assertEquals(ParentActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Uploads after each gain of five percent, until the screen is destroyed. */
    @Test
    public void watchTimeIsUploadedAfterEachGainOfFivePercent() {
        AppHarness h = new AppHarness();
        // A 35000 ms clip, so each second adds 1000 / 35000, about 2.86 %.
        PlayerScreenNoti screen = play(h, new Intent(AppHarness.app(), PlayerScreenNoti.class).putExtra("url", URL).putExtra("topic", "prod"), "35000");
        for (int s = 0; s < 10; s++) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // 2, 5, 8, 11 ... 28 %
        // Rounded down, seconds 2, 4, 6, 8 and 10 give 5, 11, 17, 22 and 28, each at least five
        // above the last upload, while each odd second adds under five.
        assertEquals(List.of("MAKE HIT5", "MAKE HIT11", "MAKE HIT17", "MAKE HIT22", "MAKE HIT28"), logs("API_HIT"));

        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
        // Counts lines under both tags, so any tick that ran after destroy would raise the total.
        IntSupplier ticks = () -> ShadowLog.getLogsForTag("NO_API_HIT").size() + ShadowLog.getLogsForTag("API_HIT").size();
        int before = ticks.getAsInt();
        for (int s = 0; s < 5; s++) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Five more seconds add no line, so the timer stopped when the screen was destroyed.
        assertEquals(before, ticks.getAsInt());
    }

    @Test
    public void shareCopiesTheSnackLinkAndCloses() {
        AppHarness h = new AppHarness();
        PlayerScreenNoti screen = play(h, new Intent(AppHarness.app(), PlayerScreenNoti.class)
                .putExtra("url", URL).putExtra("topic", "prod").putExtra("link", "sn101"), "10000");
        // The link extra sn101 becomes the copied snack URL.
        screen.findViewById(R.id.share).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://sck.io/p/sn101", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Video Ready to Download! Click Download Button", ShadowToast.getTextOfLatestToast());
        // Sharing also closes the screen.
        assertTrue(screen.isFinishing());
    }
}
