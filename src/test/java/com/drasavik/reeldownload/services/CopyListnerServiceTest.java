/*
 * Exercises CopyListnerService, which watches the clipboard for Snack links and downloads them.
 * One test enables it as a user would, from the auto-download switch of the Moj fragment reached
 * through the home screen. It checks the toast, the started service, the saved file, the location
 * stored in preferences and the stop on a second click. The other tests build the service
 * directly. A download shows notification 1091 while it runs; completion is seen through
 * DOWNLOAD_COMPLETE broadcasts collected in done, and files in the SaveIt folder.
 */
package com.drasavik.reeldownload.services;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.home.PrefsHelper;

import com.drasavik.reeldownload.AppHarness;
import com.drasavik.reeldownload.MojDownaloderActivity;
import com.drasavik.reeldownload.ParentActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import josh.video.download.without.watermark.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Auto download of copied Snack links, the service started from the Moj downloader's switch. */
@RunWith(RobolectricTestRunner.class)
public class CopyListnerServiceTest {
    private final AppHarness h = new AppHarness();
    /**
     * Every DOWNLOAD_COMPLETE broadcast received in this test; its size counts finished downloads.
     */
    private final List<Intent> done = new ArrayList<>();
    /**
     * Set only when a test builds a service, so stopService knows what to destroy.
     */
    private ServiceController<CopyListnerService> controller;

    @Before
    public void launch() {
        // Storage permissions are granted up front so saving into external storage isn't blocked
        // by a permission check.
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putString(AppHarness.app().getContentResolver(), Settings.Secure.ANDROID_ID, "auto-device");
        h.launch();
        // Launch may pass through other screens first, so wait up to 30 s until ParentActivity
        // shows a view labelled Moj.
        assertTrue(h.until(() -> h.activity instanceof ParentActivity && withText(h.activity.getWindow().getDecorView(), "Moj") != null, 30000));
        LocalBroadcastManager.getInstance(AppHarness.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent);
            }
        }, new IntentFilter("DOWNLOAD_COMPLETE"));
    }

    @After
    public void stopService() {
        if (controller != null) controller.destroy(); // running is static: no service may outlive its test
    }

    @Test
    public void switchStartsTheServiceThatSavesACopiedSnackLink() {
        View item = withText(h.activity.getWindow().getDecorView(), "Moj");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        assertTrue(h.until(() -> moj() != null && moj().isResumed(), 10000));
        View autoDownload = moj().binding.autoDownload;
        // The control is INVISIBLE, yet performClick still runs its listener regardless of
        // visibility.
        assertEquals(View.INVISIBLE, autoDownload.getVisibility());
        autoDownload.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Auto Download Snack Videos", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle(); // the dialog's click, which starts the service a second later
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Auto Downloader Enabled! Open Snack Video", ShadowToast.getTextOfLatestToast());
        shadowOf(AppHarness.app()).getNextStoppedService(); // Enable stops any running one first
        // Robolectric only records startService, so the test builds the service from that very
        // intent and delivers the start command itself.
        Intent started = shadowOf(AppHarness.app()).getNextStartedService();
        assertEquals(CopyListnerService.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildService(CopyListnerService.class, started).create().startCommand(0, 1);
        assertTrue(CopyListnerService.Companion.getRunning());

        copy("https://sck.io/p/sn101");
        // The notification is posted as soon as the link is copied, before the download finishes.
        assertNotNull(notification1091());
        // Waits for both the broadcast and the stored location, which arrive separately, so the
        // asserts below don't race either one.
        assertTrue(h.until(() -> !done.isEmpty() && "India".equals(prefs("user_location")), 30000));
        assertEquals("Mumbai", prefs("user_location_city"));
        assertEquals(1, saved().length);
        assertEquals(1997, saved()[0].length());
        // After completion the notification is cancelled and downloading is cleared, ready for the
        // next link.
        assertNull(notification1091());
        assertFalse(controller.get().getDownloading());

        // A second click on the switch turns auto download off by stopping the service.
        autoDownload.performClick();
        Intent stopped = shadowOf(AppHarness.app()).getNextStoppedService();
        assertEquals(CopyListnerService.class.getName(), stopped.getComponent().getClassName());
        // stopService is only recorded, so destroy is called here to reach onDestroy, and
        // controller is cleared so the After method doesn't destroy it twice.
        controller.destroy();
        controller = null;
        assertFalse(CopyListnerService.Companion.getRunning());
    }

    /** isSnackLink picks the links; one download at a time. */
    @Test
    public void takesOnlySnackLinksOneAtATime() {
        CopyListnerService service = start();
        // A Moj link is not taken, so there is no notification and downloading stays false.
        copy("https://mojapp.in/@creator/video/101");
        assertNull(notification1091());
        assertFalse(service.getDownloading());

        // The full snackvideo.com form is taken just like the sck.io short link.
        copy("https://www.snackvideo.com/@creator/video/sn101");
        assertNotNull(notification1091());
        assertTrue(service.getDownloading());
        copy("https://sck.io/p/sn102"); // under way: skipped
        assertTrue(h.until(() -> !service.getDownloading(), 30000));
        // Expected to time out: no second broadcast arrives within three more seconds, so the
        // skipped link was not queued.
        assertFalse(h.until(() -> done.size() > 1, 3000));
        assertEquals(1, saved().length);
    }

    @Test
    public void anyFailureCancelsTheNotificationAndClearsDownloading() {
        CopyListnerService service = start();
        copy("https://sck.io/p/sn999"); // the video API knows no such video
        assertNotNull(notification1091());
        assertTrue(h.until(() -> !service.getDownloading() && notification1091() == null, 20000));

        // Each stage is called directly with downloading forced true, checking that the stage's
        // own failure path clears it.
        service.setDownloading(true);
        service.scrapeVideoUrl("https://sck.io/p/sn999"); // no such page
        assertTrue(h.until(() -> !service.getDownloading(), 20000));

        service.setDownloading(true);
        service.downloadVideo("https://videos.example/v/snack-999.mp4", "missing.mp4");
        assertTrue(h.until(() -> !service.getDownloading(), 20000));
        // None of the three failures sends DOWNLOAD_COMPLETE.
        assertTrue(done.isEmpty());
    }

    @Test
    public void answerWithoutPhotoFallsBackToTheScrapedPage() {
        CopyListnerService service = start();
        // Per the test's name, this answer lacks a photo, so the file must come from the address
        // scraped from the page.
        copy("https://sck.io/p/sn102");
        assertTrue(h.until(() -> !done.isEmpty(), 30000));
        assertEquals(1997, saved()[0].length());
        assertNull(notification1091());
        assertFalse(service.getDownloading());
    }

    private CopyListnerService start() {
        // Only create() is called, yet copies are picked up, so clipboard watching must begin at
        // creation rather than at startCommand.
        controller = Robolectric.buildService(CopyListnerService.class).create();
        return controller.get();
    }

    private MojDownaloderActivity moj() {
        // The Moj downloader is the fragment in root_view; this returns null while another
        // fragment is shown or before it is added.
        androidx.fragment.app.Fragment f = ((ParentActivity) h.activity).getSupportFragmentManager().findFragmentById(R.id.root_view);
        return f instanceof MojDownaloderActivity ? (MojDownaloderActivity) f : null;
    }

    /**
     * Depth-first search for the first TextView whose text equals text; returns null when none
     * matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void copy(String text) {
        ((ClipboardManager) AppHarness.app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Snack", text));
    }

    private static android.app.Notification notification1091() {
        // Null when notification 1091 was never posted or has been cancelled.
        return shadowOf((NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1091);
    }

    private static File[] saved() {
        // Only names starting with saveit_ and ending in .mp4 count, so the .temp file written
        // during a download is excluded; listFiles gives null if SaveIt doesn't exist.
        return new File(Environment.getExternalStorageDirectory(), "SaveIt").listFiles((d, n) -> n.startsWith("saveit_") && n.endsWith(".mp4"));
    }

    private static String prefs(String key) {
        // Unset keys read as an empty string, so the equality checks fail instead of throwing.
        return PrefsHelper.getInstance(AppHarness.app()).prefs.getString(key, "");
    }
}
