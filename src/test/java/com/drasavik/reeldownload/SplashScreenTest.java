/*
 * Tests how SplashScreen handles its remote config. Each test first clears the PrefsHelper
 * singleton so stored values start empty. fetch builds an uncreated splash, makes it the harness
 * activity, and runs the static retryFetchConfig against one named config file. The dialog helper
 * then waits for an alert by title and checks it cannot be cancelled, and clicked presses a button
 * and returns the activity that was started, if any. The tests cover a full launch that stores
 * every value, the blocked, forced-update and optional-update branches, a config missing a key,
 * and a failed fetch that falls back to a backup URL.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.home.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * The package name used in store links and expected as the stored package_config.
     */
    private static final String PKG = "josh.video.download.without.watermark";
    private final AppHarness h = new AppHarness();

    @Before
    public void freshPrefs() {
        PrefsHelper.instance = null; // the singleton outlives the test's application
    }

    private static SharedPreferences prefs() {
        return PrefsHelper.getInstance(AppHarness.app()).prefs;
    }

    /** A splash (not created, so without its own fetch) fetching only the given config. */
    private SplashScreen fetch(String file) {
        // get() without create() skips onCreate, so only the fetch called below runs, not the
        // splash's own.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        // Makes the harness track this splash, so later checks such as h.activity == partial refer
        // to it.
        h.activity = splash;
        SplashScreen.retryFetchConfig(splash, "https://config-host.example/" + file);
        return splash;
    }

    private AlertDialog dialog(String title) {
        // Earlier alerts from the same test stay on record, so the wait matches the latest alert
        // by title, up to 20000 ms.
        assertTrue(h.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Every alert the splash shows must be non-cancelable; back or an outside touch must not
        // get past it.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    private static Intent clicked(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the work posted by the click before the started activity is
        // read. The result is null when nothing was started.
        shadowOf(getMainLooper()).idle();
        return shadowOf(AppHarness.app()).getNextStartedActivity();
    }

    /** The launcher stores the config's values and opens ParentActivity, the splash finishing. */
    @Test
    public void launchStoresTheConfigAndOpensTheMainScreen() {
        // launch() returns the harness, and its activity is the launcher splash; it is kept to
        // check that it finishes.
        Activity splash = h.launch().activity;
        assertTrue(h.until(() -> h.activity instanceof ParentActivity, 30000));
        assertTrue(splash.isFinishing());
        SharedPreferences p = prefs();
        assertEquals(PKG, p.getString("package_config", null));
        assertEquals(40, p.getInt("first_version", 0));
        assertEquals("{\"src\":\"", p.getString("prefix1", null));
        assertEquals("\"};", p.getString("prefix2", null));
        assertEquals("stub-account", p.getString("clevertap", null));
        assertEquals("https://snack-api.example/photo/info?url=", p.getString("base_url", null));
        assertEquals("https://backend.example/api/saveDownload", p.getString("base_url_2", null));
        assertEquals("intro01", p.getString("youtube_id", null));
        assertEquals("https://videos.example/v/snack-101.mp4", p.getString("youtube_url", null));
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, p.getString("share_link", null));
    }

    /** s = -1 blocks with an undismissable alert; mV > 44 forces the store; v > 44 offers it or Later. */
    @Test
    public void configStatusBranches() {
        // The blocked config shows "Alert". Its positive button starts nothing and finishes the
        // splash.
        SplashScreen blocked = fetch("config-blocked.json");
        AlertDialog alert = dialog("Alert");
        assertEquals("SaveIt is closed for maintenance.", shadowOf(alert).getMessage().toString());
        assertNull(clicked(alert, DialogInterface.BUTTON_POSITIVE));
        assertTrue(blocked.isFinishing());

        SplashScreen old = fetch("config-old.json");
        AlertDialog upgrade = dialog("This version is very Old");
        // The forced update hides the negative button, leaving the store link as the only way on.
        assertEquals(View.GONE, upgrade.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals("market://details?id=" + PKG, clicked(upgrade, DialogInterface.BUTTON_POSITIVE).getDataString());
        // The old-version splash stays open, since the user cannot proceed past that alert.
        assertFalse(old.isFinishing());

        SplashScreen optional = fetch("config-update.json");
        AlertDialog update = dialog("New update Available");
        assertEquals("market://details?id=" + PKG, clicked(update, DialogInterface.BUTTON_POSITIVE).getDataString());
        // "Later" (the negative button) continues to ParentActivity, and then the splash finishes.
        assertEquals(ParentActivity.class.getName(),
                clicked(update, DialogInterface.BUTTON_NEGATIVE).getComponent().getClassName());
        assertTrue(optional.isFinishing());
        // Taking the optional-update path leaves base_url unset.
        assertNull(prefs().getString("base_url", null));
    }

    /** A config missing a key leaves the splash as it is; a failed fetch toasts and retries the backup URL. */
    @Test
    public void partialConfigStaysAndFailedFetchRetriesTheBackup() {
        SplashScreen partial = fetch("config-partial.json");
        // Waits until a value is stored, then runs the looper a further 500 ms with a condition
        // that never holds, to give any navigation time to happen.
        assertTrue(h.until(() -> prefs().contains("package_config"), 20000));
        h.until(() -> false, 500);
        assertTrue(h.activity == partial && !partial.isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // base_url_2 stays unset, and no dialog or navigation follows the partial config.
        assertNull(prefs().getString("base_url_2", null));

        // missing.json cannot be fetched. The splash toasts, retries the backup config, goes on to
        // ParentActivity and stores base_url from it.
        SplashScreen failing = fetch("missing.json");
        assertTrue(h.until(() -> h.activity instanceof ParentActivity, 30000));
        assertEquals("Please check your internet!", ShadowToast.getTextOfLatestToast());
        assertTrue(failing.isFinishing());
        assertEquals("https://snack-api.example/photo/info?url=", prefs().getString("base_url", null));
    }
}
