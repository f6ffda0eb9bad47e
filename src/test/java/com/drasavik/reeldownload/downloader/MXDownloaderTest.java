/*
 * Drives the MX downloader fragment through the T4Downloads harness and reads back, from the
 * VideoURL log, each id the fragment cut from a fetched page. A copied link fills the field on
 * open, and download saves the answer's content_url video. An answer with only a link is fetched
 * and sliced a second time. YouTube links, an answer with neither field, a missing page and an id
 * the feed doesn't know each end in a dialog, with no file saved.
 */
package com.drasavik.reeldownload.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import app.home.ErrorDialog;

import com.drasavik.reeldownload.T4Downloads;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The MX downloader, opened from Home's grid (app id 1). */
@RunWith(RobolectricTestRunner.class)
public class MXDownloaderTest {
    private final T4Downloads d = new T4Downloads();

    /** The ids cut from the fetched share pages between the config's prefix1 and prefix2. */
    private static List<String> slicedIds() {
        // Reads every VideoURL entry in order, so one download that follows a link yields two ids.
        List<String> ids = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoURL")) ids.add(item.msg);
        return ids;
    }

    @Test
    public void copiedLinkFillsTheFieldAndItsContentUrlIsDownloaded() {
        T4Downloads.copy("https://www.mxtakatak.com/video/mx201");
        MXDownloaderFragment mx = (MXDownloaderFragment) d.open("MX TakaTak");
        assertEquals("https://www.mxtakatak.com/video/mx201", mx.binding.urlEdittext.getText().toString());
        assertTrue(T4Downloads.tooltipShown());

        d.click(R.id.download_button);
        File[] saved = d.awaitDownload();
        // A single slice: the answer carried content_url, so no second page was fetched.
        assertEquals(List.of("mx201"), slicedIds());
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("saveit_\\d+\\.mp4"));
        assertEquals(1997, saved[0].length());
    }

    /** Without content_url the answer's link is fetched and sliced again. */
    @Test
    public void answerWithOnlyALinkFollowsIt() {
        MXDownloaderFragment mx = (MXDownloaderFragment) d.open("MX TakaTak");
        mx.binding.urlEdittext.setText("https://www.mxtakatak.com/video/mx202");
        d.click(R.id.download_button);
        assertEquals(1, d.awaitDownload().length);
        // mx202's answer carried only a link, and the page it led to sliced to mx201; the order
        // shows the follow-up fetch came second.
        assertEquals(List.of("mx202", "mx201"), slicedIds());
    }

    /** YouTube links are refused; an answer with neither content_url nor link gives the error dialog and toast. */
    @Test
    public void youtubeIsRefusedAndABadAnswerShowsTheError() {
        MXDownloaderFragment mx = (MXDownloaderFragment) d.open("MX TakaTak");
        mx.binding.urlEdittext.setText("https://youtu.be/abc");
        d.click(R.id.download_button);
        // The refusal happens before any fetch, so the alert is already the latest one right after
        // the click.
        assertEquals("Downloading Youtube videos are now allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        mx.binding.urlEdittext.setText("https://www.mxtakatak.com/video/mx203");
        d.click(R.id.download_button);
        // The fetch and parse finish off the click, so the test waits up to ten seconds for an
        // ErrorDialog to become the latest dialog.
        assertTrue(d.h.until(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog, 10000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // The toast accompanies the dialog for an answer without content_url or link.
        assertEquals("Invalid URL! Please enter valid Snack Video Url", ShadowToast.getTextOfLatestToast());
        assertEquals(0, d.completed);
    }

    /** A page that is not found, or an id the feed API doesn't know, gives the error dialog and stops loading. */
    @Test
    public void missingPageOrFeedAnswerShowsTheError() {
        MXDownloaderFragment mx = (MXDownloaderFragment) d.open("MX TakaTak");
        for (String link : new String[] {"https://www.mxtakatak.com/video/none", "https://www.mxtakatak.com/video/mx204"}) {
            // Kept so the wait below accepts only a dialog newer than the one the previous link
            // raised; without it, the second link would pass on the first link's dialog.
            Dialog before = ShadowDialog.getLatestDialog();
            mx.binding.urlEdittext.setText(link);
            d.click(R.id.download_button);
            assertTrue(link, d.h.until(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ErrorDialog, 10000));
            // After each failure the loading indicator must be hidden again.
            assertEquals(View.GONE, mx.binding.loadingVideo.getVisibility());
        }
    }
}
