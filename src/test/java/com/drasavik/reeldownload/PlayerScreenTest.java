/*
 * Checks the screen that plays a downloaded file. It covers opening it from the Downloads tab,
 * sharing the file through a FileProvider content URI, closing on back, and which media source
 * class the URL's extension leads to. The source is read by reflection from the player's private
 * source field.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import josh.video.download.without.watermark.R;

/** The player of a downloaded video, and its choice of media source. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreenTest {

    /** The class of the media source the screen prepared its player with. */
    static String source(PlayerScreen screen) throws Exception {
        // Reflection on the player's declared field named source; it throws if that field is
        // absent.
        Field prepared = screen.player.getClass().getDeclaredField("source");
        prepared.setAccessible(true);
        // Only the simple class name is returned, which is what the cases compare.
        return prepared.get(screen.player).getClass().getSimpleName();
    }

    @Test
    public void downloadedVideoPlaysSharesTheFileAndBackCloses() throws Exception {
        // Both storage permissions are granted up front, so the disclaimer that appears without
        // storage permission stays away from the tabs.
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHarness h = new AppHarness().launch();
        assertTrue(h.until(() -> h.activity instanceof ParentActivity, 30000));
        // Written after the main screen starts, since that start creates the SaveIt folder.
        File clip = new File(Environment.getExternalStorageDirectory(), "SaveIt/clip.mp4");
        Files.write(clip.toPath(), new byte[16]);
        ((ViewPager) h.activity.findViewById(R.id.viewpager)).setCurrentItem(1); // the Downloads tab
        // The Downloads list shows the file's thumbnail once it has read the folder.
        assertTrue(h.until(() -> h.activity.findViewById(R.id.thumbnail) != null, 5000));
        h.activity.findViewById(R.id.thumbnail).performClick();
        // until() opens the PlayerScreen that the click starts.
        assertTrue(h.until(() -> h.activity instanceof PlayerScreen, 5000));

        PlayerScreen screen = (PlayerScreen) h.activity;
        assertTrue(h.until(() -> screen.binding.loader.getVisibility() == View.GONE, 10000));
        screen.findViewById(R.id.share).performClick();
        Intent share = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The path under external storage maps to the external_files root of the app's file
        // provider.
        assertEquals("content://josh.video.download.without.watermark.fileProvider/external_files/SaveIt/clip.mp4",
                String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)));

        screen.onBackPressed(); // the main screen runs: back only closes the player
        assertTrue(screen.isFinishing());
        // Back started no other activity.
        assertNull(shadowOf(AppHarness.app()).getNextStartedActivity());
    }

    @Test
    public void mp3AndMp4PlayThroughTheExtractorAnythingElseAsHls() throws Exception {
        // The extension decides: mp3 and mp4 go through the extractor, an m3u8 link through HLS.
        String[][] cases = {
            {"https://videos.example/v/a.mp3", "ExtractorMediaSource"},
            {"/storage/SaveIt/0.mp4", "ExtractorMediaSource"},
            {"https://videos.example/v/live.m3u8", "HlsMediaSource"},
        };
        for (String[] c : cases) {
            // A new harness for each case resets prefs and the file provider's roots; local is
            // true only for paths that don't start with http.
            AppHarness h = new AppHarness().open(new Intent(AppHarness.app(), PlayerScreen.class)
                    .putExtra("local", !c[0].startsWith("http")).putExtra("url", c[0]));
            // The URL is the assert message, so a failure names its case.
            assertEquals(c[0], c[1], source((PlayerScreen) h.activity));
        }
    }
}
