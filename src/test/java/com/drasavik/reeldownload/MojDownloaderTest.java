/*
 * Drives the Moj downloader screen through T4Downloads: pasting from the clipboard, the tooltip,
 * the download to a saved file, and the ways a link is refused or fails. Clicks go through d, and
 * each outcome is checked on the screen's binding and on Robolectric's latest toast and dialog.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import java.io.File;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Moj downloader, opened from Home's grid (app id 7). */
@RunWith(RobolectricTestRunner.class)
public class MojDownloaderTest {
    /**
     * A video link with id 101; the other tests swap the last path segment for 999 and 102 to
     * reach the unknown-id and failing cases.
     */
    private static final String LINK = "https://mojapp.in/@creator/video/101";
    /**
     * JUnit makes a new instance for each test, so each test gets its own T4Downloads.
     */
    private final T4Downloads d = new T4Downloads();

    @Test
    public void pastedLinkDownloadsTheFeedVideoIntoSaveIt() {
        MojDownaloderActivity moj = (MojDownaloderActivity) d.open("Moj");
        T4Downloads.copy(LINK);
        d.click(R.id.paste);
        assertEquals(LINK, moj.binding.urlEdittext.getText().toString());
        // The tooltip appears only after a successful paste; the empty-clipboard test below
        // expects it absent.
        assertTrue(T4Downloads.tooltipShown());

        d.click(R.id.download_button);
        File[] saved = d.awaitDownload();
        assertEquals(1, d.completed);
        assertEquals(1, saved.length);
        // The name is the assert message, so a mismatch prints the actual file name; the pattern
        // wants saveit_, digits, then .mp4.
        assertTrue(saved[0].getName(), saved[0].getName().matches("saveit_\\d+\\.mp4"));
        // The exact byte count catches a partial or wrong body being saved.
        assertEquals(1997, saved[0].length());
        assertEquals("Downloading...\n100%", moj.binding.downloadStatus.getText().toString());
    }

    /** An empty clipboard toasts; YouTube links get the refusal; an id the feed API doesn't know, or a video that fails, toasts and stops loading. */
    @Test
    public void emptyClipboardYoutubeUnknownIdAndFailedVideoStopWithAMessage() {
        MojDownaloderActivity moj = (MojDownaloderActivity) d.open("Moj");
        d.click(R.id.paste);
        assertEquals("Nothing to paste! Please copy again!", ShadowToast.getTextOfLatestToast());
        assertFalse(T4Downloads.tooltipShown());

        // Set directly, bypassing paste, so only the download button's own link check runs.
        moj.binding.urlEdittext.setText("https://www.youtube.com/watch?v=abc");
        d.click(R.id.download_button);
        // Read right after the click with no wait, so the YouTube refusal comes before any network
        // step.
        assertEquals("Downloading Youtube videos are not allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        moj.binding.urlEdittext.setText("https://mojapp.in/@creator/video/999");
        d.click(R.id.download_button);
        // The feed lookup answers asynchronously, so the toast is awaited for up to ten seconds.
        assertTrue(d.h.until(() -> "Still error aa rhaa! :(".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, moj.binding.loadingVideo.getVisibility());

        moj.binding.urlEdittext.setText("https://mojapp.in/@creator/video/102"); // its file is not found
        d.click(R.id.download_button);
        assertTrue(d.h.until(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, moj.binding.loadingVideo.getVisibility());
        // None of the refused or failed links counted as a completed download.
        assertEquals(0, d.completed);
    }

    /** A failed subresource leaves the page shown. */
    @Test
    public void subresourceErrorKeepsThePage() {
        WebView web = ((MojDownaloderActivity) d.open("Moj")).binding.webView;
        String page = shadowOf(web).getLastLoadedUrl();
        // The error is for an image below the page, not for the page itself.
        shadowOf(web).getWebViewClient().onReceivedError(web, SnackDownloaderTest.request(page + "/icon.png", false), SnackDownloaderTest.ERROR);
        // An unchanged last URL shows that the client loaded nothing else in reply.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
    }

    /** A link copied before opening fills the field with the tooltip; back pops the downloader. */
    @Test
    public void copiedVideoLinkFillsTheFieldOnResumeAndBackPops() {
        // Copied before opening, so the field is filled when the screen resumes, not by the paste
        // button.
        T4Downloads.copy(LINK);
        MojDownaloderActivity moj = (MojDownaloderActivity) d.open("Moj");
        assertEquals(LINK, moj.binding.urlEdittext.getText().toString());
        assertTrue(T4Downloads.tooltipShown());

        d.click(R.id.back_btn);
        assertNull(d.fragment());
    }
}
