/*
 * Exposes four methods to page JavaScript and forwards each to the DownloadEvents handler.
 * launchSaveIT reports onStarted, playVideo reports onError with its URL, and buyPremium and
 * downloadVideo both report onFinished with theirs. WebView calls these methods on its own
 * background thread, not the main thread. The Context argument is not kept.
 */
package app.home;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.drasavik.reeldownload.SnackDownaloderActivity.DownloadEvents;

public class SnackJsBridge {
    public DownloadEvents handler;

    public SnackJsBridge(Context mContext, DownloadEvents anEventHandler) {
        handler = anEventHandler;
    }

    @JavascriptInterface
    public void launchSaveIT() {
        handler.onStarted();
    }

    @JavascriptInterface
    public void playVideo(final String videoUrl) {
        handler.onError(videoUrl);
    }

    @JavascriptInterface
    public void buyPremium(String videoUrl) {
        handler.onFinished(videoUrl);
    }

    @JavascriptInterface
    public void downloadVideo(String videoUrl) {

        handler.onFinished(videoUrl);
    }
}
