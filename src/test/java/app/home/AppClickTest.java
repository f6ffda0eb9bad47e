/*
 * Robolectric tests of Home's config grids. A tap on a row logs an APP_CLICKED_ or PWA_CLICKED_
 * event with the entry's name and opens the screen chosen by the entry's id, minimum and message.
 * The app is started at run 0 through HomeFragmentTest.start, rows are found with its helpers, and
 * the fragment then in root_view is the screen a tap opened. An entry with a minimum of 50 shows
 * an update dialog that leads to the Play Store, and an entry with only a message shows a notice.
 * Neither replaces the fragment already shown.
 */
package app.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.download.DownloadFragment;

import com.drasavik.reeldownload.AppHarness;
import com.drasavik.reeldownload.MojDownaloderActivity;
import com.drasavik.reeldownload.SnackDownaloderActivity;
import com.drasavik.reeldownload.activities.CustomWebView;
import com.drasavik.reeldownload.downloader.GenericDownloader;
import com.drasavik.reeldownload.downloader.MXDownloaderFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppClickTest {

    /** Taps the grid's row at position and returns the fragment then shown in root_view. */
    private static Fragment tap(AppHarness h, int position) {
        // Idling the main looper runs the pending fragment transaction, so findFragmentById
        // returns the new screen.
        HomeFragmentTest.row(HomeFragmentTest.home(h).binding.appsRecycler, position).performClick();
        shadowOf(getMainLooper()).idle();
        return ((FragmentActivity) h.activity).getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    private static String lastEvent(AppHarness h) {
        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(h.activity).getEvents();
        // Takes the newest event. With nothing logged, get(-1) throws, so call this only after a
        // tap.
        return events.get(events.size() - 1).name;
    }

    @Test
    public void appAndPwaClicksOpenTheirScreens() throws Exception {
        AppHarness h = HomeFragmentTest.start(0);
        Fragment generic = tap(h, 4);
        assertEquals("APP_CLICKED_ClipNow", lastEvent(h));
        assertTrue(generic instanceof GenericDownloader);
        Bundle args = generic.getArguments();
        // A generic entry's Bundle carries its name and the two markers that bound the video
        // address.
        assertEquals(List.of("ClipNow", "{\"video_url\":\"", "\"};"),
                List.of(args.getString("name"), args.getString("prefix1"), args.getString("prefix2")));

        // PWA rows start an activity rather than a fragment, so the intent is read from the
        // application's started activities.
        HomeFragmentTest.row(HomeFragmentTest.home(h).binding.pwaRecycler, 1).performClick();
        assertEquals("PWA_CLICKED_Games", lastEvent(h));
        Intent web = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(CustomWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://webpages.example/pwa/games.html", web.getStringExtra("url"));
    }

    @Test
    public void appIdMinimumAndMessagePickTheBranch() throws Exception {
        AppHarness h = HomeFragmentTest.start(0);
        assertTrue(tap(h, 0) instanceof SnackDownaloderActivity);
        Fragment mx = tap(h, 1);
        assertTrue(mx instanceof MXDownloaderFragment);
        assertEquals("{\"videoId\":\"", mx.getArguments().getString("prefix1"));
        assertTrue(tap(h, 2) instanceof MojDownaloderActivity);
        Fragment zili = tap(h, 3);
        assertTrue(zili instanceof DownloadFragment);
        assertEquals("Zili", zili.getArguments().getString("name"));

        // The tap returns whatever stays in root_view, which here is the Zili fragment opened
        // before.
        Fragment shown = tap(h, 5); // Reels Plus: minimum 50
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("To download Reels Plus videos update this app", shadowOf(update).getTitle().toString());
        assertEquals("Reels Plus needs the newest SaveIt.", shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(AppHarness.app()).getNextStartedActivity();
        // Opens the app's own store page, and the package restriction pins the intent to the Play
        // Store app.
        assertEquals("market://details?id=josh.video.download.without.watermark", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        assertSame(zili, shown);
        // A message-only entry also leaves Zili in root_view.
        assertSame(zili, tap(h, 6)); // ShortsHub: a message only
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ShortsHub downloads are paused for now.", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The notice's positive button only dismisses it.
        assertFalse(notice.isShowing());
    }
}
