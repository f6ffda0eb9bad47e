// Working replacement for PRDownloader, which no registry serves: downloads over HTTP(S) with
// java.net.HttpURLConnection on a worker thread, telling its listeners on the main thread.
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private PRDownloader() {
    }

    /** Nothing to set up: each request opens its own connection. */
    public static void initialize(Context context) {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
