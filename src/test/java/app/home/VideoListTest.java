/*
 * Robolectric tests of the Downloads tab. After SaveIt is seeded through HomeFragmentTest.saveIt
 * and the app is started, selecting tab 1 lists every video newest first, with .dat files showing
 * up as numbered .mp4 files. Its rows play a video or share it, and a tap on the page's root
 * returns the pager to Home. With no videos in the folder, the empty view shows instead.
 */
package app.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.drasavik.reeldownload.AppHarness;
import com.drasavik.reeldownload.PlayerScreen;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /** Selects the Downloads tab as a user does and returns its page. */
    private static VideoListFragment downloads(AppHarness h) {
        ((TabLayout) h.activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Idling the main looper lets the pager finish switching, so the Downloads page is
        // attached.
        shadowOf(getMainLooper()).idle();
        return (VideoListFragment) HomeFragmentTest.fragment(h, 1);
    }

    @Test
    public void downloadsTabListsNewestFirstPlaysSharesAndGoesHome() throws Exception {
        // Files are stamped newest first in the order given, so 7.mp4 is the oldest and the .txt
        // file is never listed.
        File dir = HomeFragmentTest.saveIt("a.mp4", "b.dat", "note.txt", "c.mp4", "d.mp4", "e.mp4", "f.mp4", "g.dat", "7.mp4");
        AppHarness h = HomeFragmentTest.start(0);
        VideoListFragment page = downloads(h);
        List<String> expected = new ArrayList<>();
        // g.dat takes 8.mp4, as an older 7.mp4 is there
        for (String name : new String[] {"a.mp4", "1.mp4", "c.mp4", "d.mp4", "e.mp4", "f.mp4", "8.mp4", "7.mp4"}) expected.add(dir + "/" + name);
        assertEquals(expected, page.getVideoPaths());
        assertFalse(new File(dir, "g.dat").exists());
        assertEquals(View.GONE, page.binding.noVideoFound.getVisibility());

        // Position 6 is the file renamed from g.dat.
        HomeFragmentTest.row(page.binding.recyclerView, 6).findViewById(R.id.thumbnail).performClick();
        Intent play = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(PlayerScreen.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("local", false));
        assertEquals(dir + "/8.mp4", play.getStringExtra("url"));

        HomeFragmentTest.row(page.binding.recyclerView, 0).findViewById(R.id.whatsapp).performClick();
        Intent share = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content://josh.video.download.without.watermark.fileProvider/external_files/SaveIt/a.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        ViewPager pager = h.activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // A tap on the page's root layout moves the pager back to page 0, Home.
        page.binding.rootLayout.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void downloadsTabWithoutVideosShowsEmptyView() throws Exception {
        HomeFragmentTest.saveIt("note.txt");
        VideoListFragment page = downloads(HomeFragmentTest.start(0));
        // A folder holding only note.txt yields an empty list.
        assertTrue(page.getVideoPaths().isEmpty());
        assertEquals(View.VISIBLE, page.binding.noVideoFound.getVisibility());
    }
}
