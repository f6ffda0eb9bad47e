/*
 * Covers the main screen: its run counter, its Home and Downloads tabs, the local broadcasts that
 * switch tabs, the storage-permission disclaimer loop, the order of back presses and when the
 * interstitial is asked for. Every test drives one AppHarness field, launching through the splash
 * and waiting in its until loop for a new ParentActivity. Repeated launches in one test share the
 * same prefs, which is how the run count reaches two.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.home.PrefsHelper;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import josh.video.download.without.watermark.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParentActivityTest {
    /**
     * The one permission the disclaimer asks for, compared against the recorded request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final AppHarness h = new AppHarness();

    @Before
    public void freshPrefs() {
        PrefsHelper.instance = null; // the singleton outlives the test's application
    }

    /**
     * Keeps the current activity so that a second launch waits for a new ParentActivity instead of
     * returning the one already shown.
     */
    private ParentActivity start() {
        Object before = h.activity;
        h.launch();
        assertTrue(h.until(() -> h.activity instanceof ParentActivity && h.activity != before, 30000));
        return (ParentActivity) h.activity;
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; unlike
     * AppHarness.texts it also finds hidden views, and it returns null when nothing matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (!(root instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Null once the disclaimer is dismissed; showing it again gives a new fragment under the same
     * tag.
     */
    private Fragment disclaimer(ParentActivity a) {
        return a.getSupportFragmentManager().findFragmentByTag("Disclaimer");
    }

    /** The run is counted, Home and Downloads tabs, the two local broadcasts, the SaveIt folder. */
    @Test
    public void mainScreenCountsTheRunShowsTabsFollowsBroadcastsAndMakesTheFolder() {
        ParentActivity a = start();
        // The first launch in a test counts one run.
        assertEquals(1, PrefsHelper.getInstance(a).prefs.getInt("run_count", 0));
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Downloads", tabs.getTabAt(1).getText().toString());
        ViewPager pager = a.findViewById(R.id.viewpager);
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("DOWNLOAD_COMPLETE"));
        // DOWNLOAD_COMPLETE switches to Downloads (index 1) and GO_HOME back to Home (index 0);
        // both are awaited because local broadcasts are delivered later on the main looper.
        assertTrue(h.until(() -> pager.getCurrentItem() == 1, 5000));
        LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("GO_HOME"));
        assertTrue(h.until(() -> pager.getCurrentItem() == 0, 5000));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SaveIt").isDirectory());
    }

    /** Without storage permission: the disclaimer's OK asks it; still denied, a toast and the disclaimer again. */
    @Test
    public void disclaimerAsksStoragePermissionUntilGranted() {
        ParentActivity a = start();
        DialogFragment first = (DialogFragment) disclaimer(a);
        // Not cancelable, so OK is the only way past it.
        assertFalse(first.isCancelable());
        first.requireView().findViewById(R.id.ok_button).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        // 101 is the request code that onRequestPermissionsResult is called with below.
        assertEquals(101, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        assertTrue(h.until(() -> disclaimer(a) == null, 5000));

        // Delivers the result directly, as the system would after a denial.
        a.onRequestPermissionsResult(101, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("This app won't work without storage permission.\nPlease give storage permission to use this app.",
                ShadowToast.getTextOfLatestToast());
        // A different instance from first proves the disclaimer was shown again, not left open.
        assertTrue(h.until(() -> disclaimer(a) != null && disclaimer(a) != first, 5000));

        // Granting before the result makes the next launch's permission check pass.
        shadowOf(AppHarness.app()).grantPermissions(STORAGE);
        int toasts = ShadowToast.shownToastCount();
        a.onRequestPermissionsResult(101, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant shows no toast, so the count stays the same.
        assertEquals(toasts, ShadowToast.shownToastCount());
        // A fresh launch with the permission granted shows no disclaimer.
        assertNull(disclaimer(start()));
    }

    /** Back first shows Home, then pops an open downloader, then leaves. */
    @Test
    public void backShowsHomeThenPopsTheDownloaderThenLeaves() {
        ParentActivity a = start();
        // Home's grid fills from the config fetch, so the Moj label may take a while to appear.
        assertTrue(h.until(() -> withText(a.getWindow().getDecorView(), "Moj") != null, 20000));
        View app = withText(a.getWindow().getDecorView(), "Moj");
        while (!app.hasOnClickListeners()) app = (View) app.getParent();
        app.performClick();
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        // Opening the downloader pushes one back-stack entry.
        assertTrue(h.until(() -> a.getSupportFragmentManager().getBackStackEntryCount() == 1, 5000));

        a.onBackPressed();
        // The first back only returns to Home and keeps the downloader on the stack.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, a.getSupportFragmentManager().getBackStackEntryCount());
        a.onBackPressed();
        // The second back pops the downloader while the activity stays open.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The interstitial is asked for from the second launch on (stand-in: no fill, nothing shown). */
    @Test
    public void interstitialIsLoadedFromTheSecondLaunch() {
        ParentActivity first = start();
        // On the first launch (run count 1), getInterstitialAd throws instead of returning an ad.
        assertThrows(RuntimeException.class, first::getInterstitialAd);
        ParentActivity second = start();
        assertEquals(2, PrefsHelper.getInstance(second).prefs.getInt("run_count", 0));
        // The second launch counts two runs and has an interstitial object.
        assertNotNull(second.getInterstitialAd());
    }
}
