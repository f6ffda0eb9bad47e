/*
 * Checks Home's delete-all button: the confirmation dialog, its cancel and confirm paths, the
 * emptied download folder, the success toast and the rebuilt pager. It also checks a download path
 * that is a plain file and so cannot be listed. Each test opens Home through HomeFragmentTest,
 * then reads the latest dialog and toast from Robolectric's shadows.
 */
package com.drasavik.reeldownload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.home.HomeFragment;
import app.home.HomeFragmentTest;

import java.io.File;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeleteAllTest {

    @Test
    public void deleteAllAsksThenDeletesAndRebuildsPages() throws Exception {
        // Two files in the download folder, so the list starts visible and the count below can
        // fall from 2 to 0.
        File dir = HomeFragmentTest.saveIt("a.mp4", "b.mp4");
        AppHarness h = HomeFragmentTest.start(0);
        ViewPager pager = h.activity.findViewById(R.id.viewpager);
        // Kept so that after deleting, the test can prove the pager got a new adapter instead of
        // keeping this one.
        PagerAdapter pages = pager.getAdapter();
        assertEquals(View.VISIBLE, HomeFragmentTest.home(h).binding.recyclerViewDownloads.getVisibility());

        AlertDialog dialog = confirm(h);
        assertEquals("Are you sure you want to delete all downloaded videos? Deleted videos cannot be recovered",
                shadowOf(dialog).getMessage().toString());
        // Cancel must close the dialog and leave both files in place.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, dir.list().length);

        // A fresh click opens a new dialog, since the first one was dismissed.
        confirm(h).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, dir.list().length);
        assertEquals("All Videos Deleted!", ShadowToast.getTextOfLatestToast());
        assertNotSame(pages, pager.getAdapter());
        HomeFragment home = HomeFragmentTest.home(h);
        // With the folder empty, the rebuilt Home hides its downloads list.
        assertEquals(View.GONE, home.binding.recyclerViewDownloads.getVisibility());
        h.until(() -> false, 3000); // the page's config fetch answers meanwhile: its grids are filled once
        assertEquals(7, home.getApps().size());
        assertEquals(2, home.getPwaApps().size());
    }

    /** A download folder that can't be listed (here a plain file) is left as it is. */
    @Test
    public void deleteAllOfAnUnlistableFolderDoesNothing() throws Exception {
        // A file, not a folder, takes the SaveIt name, so listing it gives no entries to delete.
        File saveIt = new File(Environment.getExternalStorageDirectory(), "SaveIt");
        saveIt.getParentFile().mkdirs();
        saveIt.createNewFile();
        AppHarness h = HomeFragmentTest.start(0);
        confirm(h).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(saveIt.isFile());
        assertNotEquals("All Videos Deleted!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks delete and idles the main looper so the dialog is shown; the cast fails if the latest
     * dialog is not an AlertDialog.
     */
    private static AlertDialog confirm(AppHarness h) {
        h.activity.findViewById(R.id.delete_button).performClick();
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
