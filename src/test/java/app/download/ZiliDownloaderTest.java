/*
 * Robolectric tests that drive the Zili screen through T4Downloads. They paste a link, check that
 * the screen's WebView loads it, and then call the WebView's chrome client with the console
 * messages the page would log. Only the mixed-content warning naming an insecure video starts a
 * download, and the file lands in the download folder. Other messages leave the completed count at
 * zero. A YouTube link is refused with a dialog before anything loads. A video address that can't
 * be fetched ends with the error toast and the loading view hidden.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.drasavik.reeldownload.T4Downloads;

import java.io.File;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Zili downloader (DownloadFragment), opened from Home's grid (app id 9). */
@RunWith(RobolectricTestRunner.class)
public class ZiliDownloaderTest {
    private static final String LINK = "https://zili.example/v/z901";
    private final T4Downloads d = new T4Downloads();

    /** What the WebView's page reports when it blocks the http video of an https page. */
    private static ConsoleMessage mixedContent(String video) {
        return new ConsoleMessage("Mixed Content: The page at '" + LINK + "' was loaded over HTTPS, but requested an insecure video '"
                + video + "'. This content should also be served over HTTPS.", LINK, 0, ConsoleMessage.MessageLevel.WARNING);
    }

    @Test
    public void pastedLinkLoadsInTheWebViewAndTheReportedVideoIsDownloaded() {
        DownloadFragment zili = (DownloadFragment) d.open("Zili");
        T4Downloads.copy(LINK);
        d.click(R.id.paste_button);
        assertTrue(T4Downloads.tooltipShown());
        d.click(R.id.download_button);
        assertEquals(LINK, shadowOf(zili.binding.webView).getLastLoadedUrl());

        WebChromeClient page = shadowOf(zili.binding.webView).getWebChromeClient();
        // Robolectric's WebView runs no page, so the test calls onConsoleMessage itself with the
        // warning the page would give.
        page.onConsoleMessage(mixedContent("http://videos.example/v/zili-901.mp4"));
        File[] saved = d.awaitDownload();
        assertEquals(1, saved.length);
        // Expects saveit_ plus digits plus .mp4, and a length matching the served video.
        assertTrue(saved[0].getName(), saved[0].getName().matches("saveit_\\d+\\.mp4"));
        assertEquals(1997, saved[0].length());
    }

    /** YouTube links are never loaded; console messages other than the insecure-video one download nothing; a failed download stops loading. */
    @Test
    public void youtubeIsRefusedOtherConsoleMessagesAreIgnoredAndAFailureStops() {
        DownloadFragment zili = (DownloadFragment) d.open("Zili");
        zili.binding.urlEdittext.setText("https://youtube.com/watch?v=abc");
        d.click(R.id.download_button);
        assertEquals("Downloading Youtube videos are now allowed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        zili.binding.urlEdittext.setText(LINK);
        d.click(R.id.download_button);
        shadowOf(zili.binding.webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("player ready: video 'x'. This is fine", LINK, 1, ConsoleMessage.MessageLevel.LOG));
        // The condition never holds, so this waits the full second before checking that nothing
        // was downloaded.
        d.h.until(() -> false, 1000);
        assertEquals(0, d.completed);

        shadowOf(zili.binding.webView).getWebChromeClient().onConsoleMessage(mixedContent("http://videos.example/v/none.mp4"));
        assertTrue(d.h.until(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.GONE, zili.binding.loadingVideo.getVisibility());
    }
}
