package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.widget.RatingBar;

import app.home.PrefsHelper;
import app.home.WhatsappFeedbackDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import josh.video.download.without.watermark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    private final AppHarness h = new AppHarness();

    @Before
    public void freshPrefs() {
        PrefsHelper.instance = null; // the singleton outlives the test's application
    }

    /** Launches the app after the given number of earlier runs; returns the rate-us dialog shown, or null. */
    private Dialog launchAfter(int runs) {
        PrefsHelper.getInstance(AppHarness.app()).prefs.edit().putInt("run_count", runs).commit();
        Object before = h.activity;
        h.launch();
        assertTrue(h.until(() -> h.activity instanceof ParentActivity && h.activity != before, 30000));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.indicator_ratingbar) != null) return dialog;
        }
        return null;
    }

    private static String lastEvent() {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(AppHarness.app()).getEvents();
        return events.get(events.size() - 1).name;
    }

    private static Intent started() {
        return shadowOf(AppHarness.app()).getNextStartedActivity();
    }

    /** The third launch asks for a rating; four stars open the store page. */
    @Test
    public void thirdLaunchAsksForARatingAndFourStarsOpenTheStore() {
        Dialog rate = launchAfter(2);
        assertEquals("RATE_US_POPUP", lastEvent());
        ((RatingBar) rate.findViewById(R.id.indicator_ratingbar)).setRating(4);
        assertEquals("RATE_US_STARTED", lastEvent());
        Intent store = started();
        assertEquals("market://details?id=josh.video.download.without.watermark", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(rate.isShowing());
    }

    /** Fewer than four stars: the WhatsApp feedback dialog, whose button opens the chat with the device and version. */
    @Test
    public void fewerStarsOpenTheWhatsappFeedback() {
        Dialog rate = launchAfter(2);
        ((RatingBar) rate.findViewById(R.id.indicator_ratingbar)).setRating(3);
        assertNull(started());
        assertFalse(rate.isShowing());
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(feedback instanceof WhatsappFeedbackDialog);
        feedback.findViewById(R.id.open_whatsapp).performClick();
        Intent chat = started();
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+10000000000&text=Model:" + Build.MANUFACTURER + Build.MODEL
                + ":true:Version:44", chat.getDataString());
        assertFalse(feedback.isShowing());
    }

    /** Only every third run asks, and only once: closing logs RATE_US_CANCELLED and no later run asks again. */
    @Test
    public void askedOnQualifyingRunsOnlyOnceAndCloseCancels() {
        assertNull(launchAfter(3));
        Dialog rate = launchAfter(5);
        rate.findViewById(R.id.close_button).performClick();
        assertFalse(rate.isShowing());
        assertEquals("RATE_US_CANCELLED", lastEvent());
        assertNull(launchAfter(8));
    }
}
