/*
 * Drives the generic downloader fragment through the T4Downloads harness. Pasting a clipboard link
 * trims it into the field and shows the tooltip. The download button fetches the page, logs the
 * video address it cut out under the tag VideoURL, and saves it as saveit_ followed by digits and
 * .mp4. A YouTube link instead raises an alert, and nothing completes.
 */
package com.drasavik.reeldownload.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drasavik.reeldownload.T4Downloads;

import java.io.File;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The generic downloader, opened from Home's grid for an app of another id (ClipNow, id 3). */
@RunWith(RobolectricTestRunner.class)
public class GenericDownloaderTest {
    private final T4Downloads d = new T4Downloads();

    @Test
    public void pastedPageGivesTheUnescapedAddressBetweenThePrefixesAndItIsDownloaded() {
        GenericDownloader generic = (GenericDownloader) d.open("ClipNow");
        assertEquals("Enter ClipNow Video Link here", generic.binding.urlEdittext.getHint().toString());
        // The padding spaces check that paste trims the clipboard text before filling the field.
        T4Downloads.copy(" https://clips.example/v/g301 ");
        d.click(R.id.paste);
        assertEquals("https://clips.example/v/g301", generic.binding.urlEdittext.getText().toString());
        assertTrue(T4Downloads.tooltipShown());

        d.click(R.id.download_button);
        File[] saved = d.awaitDownload();
        // The first VideoURL log entry holds the address after unescaping, so the query's
        // separators appear as plain & characters.
        assertEquals("https://videos.example/v/generic-301.mp4?sig=1&t=2", ShadowLog.getLogsForTag("VideoURL").get(0).msg);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("saveit_\\d+\\.mp4"));
        // The saved file must match the served body byte for byte in length, so a cut-off download
        // fails here.
        assertEquals(1997, saved[0].length());
    }

    @Test
    public void youtubeLinksAreRefused() {
        GenericDownloader generic = (GenericDownloader) d.open("ClipNow");
        generic.binding.urlEdittext.setText("https://m.youtube.com/shorts/abc");
        d.click(R.id.download_button);
        assertEquals("Downloading Youtube videos are not allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // No download completed, so the refusal stops the flow before any fetch.
        assertEquals(0, d.completed);
    }
}
