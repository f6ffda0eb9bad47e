/*
 * Drives two screens through AppHarness with explicit intents. On MainActivity it pastes a
 * clipboard link into the URL field and starts a download that requests storage permission. It
 * then denies that permission and checks the toast, and taps remove-ads to check the intent that
 * binds the store's billing service. For BottomActivity it checks that the content view was set
 * through data binding with the bottom-downloader layout, and that a prod subscription was logged.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingUtil;

import app.databinding.layout.BaseBottomDownloaderBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import josh.video.download.without.watermark.R;

/** The reel screen (MainActivity) and BottomActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReelScreenTest {

    @Test
    public void reelScreenPastesAsksStorageAndStartsRemoveAds() {
        AppHarness h = new AppHarness().open(new Intent(AppHarness.app(), MainActivity.class));
        MainActivity screen = (MainActivity) h.activity;
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must be set before the paste click, since paste reads whatever is on the
        // clipboard at that moment.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/reel/abc"));
        screen.findViewById(R.id.paste).performClick();
        assertEquals("https://www.instagram.com/reel/abc", ((EditText) screen.findViewById(R.id.url_edittext)).getText().toString());

        screen.findViewById(R.id.download_button).performClick();
        // The request code recorded by the shadow is passed back unchanged on the next line, so
        // the activity's result handler matches it.
        assertEquals(101, shadowOf(screen).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED, which is the branch that shows the toast checked
        // next.
        screen.onRequestPermissionsResult(101, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        assertEquals("Enable permission to download!", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.remove_ads).performClick(); // billing is built and bound to the store's service
        // The intent recorded for the billing service is checked by action and package, not by a
        // resolved component.
        Intent bind = shadowOf(AppHarness.app()).getNextStartedService();
        assertEquals("com.android.vending.billing.InAppBillingService.BIND", bind.getAction());
        assertEquals("com.android.vending", bind.getPackage());
    }

    @Test
    public void bottomScreenShowsItsLayoutAndSubscribesToProd() {
        AppHarness h = new AppHarness().open(new Intent(AppHarness.app(), BottomActivity.class));
        // The first child of android.R.id.content is the root of the inflated layout.
        // DataBindingUtil.getBinding returns the binding attached to it.
        View content = ((ViewGroup) h.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(DataBindingUtil.getBinding(content) instanceof BaseBottomDownloaderBinding);
        // anyMatch lets other messages under the same tag pass, unlike the exact list check in
        // PushMessageTest.
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").stream().anyMatch(i -> i.msg.equals("subscribed to prod")));
    }
}
