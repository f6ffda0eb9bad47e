// Part of the working replacement for PRDownloader, which no registry serves: one download. start()
// fetches the url over HTTP(S) on a worker thread, following redirects (http to https too), into
// dirPath/fileName, making the folders; it writes to fileName.temp and renames it when all bytes
// are in. The listeners are told on the main thread: start, progress as bytes arrive, then complete,
// or onError with the failure.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadRequest {

    private static final AtomicInteger LAST_ID = new AtomicInteger();
    private static final int MAX_REDIRECTS = 10;
    private static final int TIMEOUT_MS = 20000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String url;
    private final String dirPath;
    private final String fileName;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /**
     * This stub stores the pause listener but never calls it and has no pause, unlike
     * PRDownloader, which calls it when a download is paused.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(final OnDownloadListener listener) {
        int id = LAST_ID.incrementAndGet();
        new Thread(() -> download(listener), "PRDownloader-" + id).start();
        return id;
    }

    private void download(OnDownloadListener listener) {
        final OnStartOrResumeListener startListener = onStartOrResumeListener;
        final OnProgressListener progressListener = onProgressListener;
        if (startListener != null) {
            mainHandler.post(startListener::onStartOrResume);
        }
        File dir = new File(dirPath);
        File target = new File(dir, fileName);
        File temp = new File(dir, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make the folder " + dir);
            }
            connection = connect(url);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                final Error error = new Error("the server answered " + code + " for " + url);
                mainHandler.post(() -> listener.onError(error));
                return;
            }
            long totalBytes = connection.getContentLengthLong();
            long currentBytes = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    currentBytes += read;
                    if (progressListener != null) {
                        final Progress progress = new Progress(currentBytes, totalBytes);
                        mainHandler.post(() -> progressListener.onProgress(progress));
                    }
                }
            }
            if (totalBytes >= 0 && currentBytes != totalBytes) {
                throw new IOException("got " + currentBytes + " of " + totalBytes + " bytes");
            }
            if (!temp.renameTo(target) && !(target.delete() && temp.renameTo(target))) {
                throw new IOException("cannot write " + target);
            }
            mainHandler.post(listener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            final Error error = new Error(e.toString());
            mainHandler.post(() -> listener.onError(error));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Opens the address, following up to MAX_REDIRECTS redirects, also across http and https. */
    private static HttpURLConnection connect(String address) throws IOException {
        URL location = new URL(address);
        for (int hop = 0; hop <= MAX_REDIRECTS; hop++) {
            HttpURLConnection connection = (HttpURLConnection) location.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code != 301 && code != 302 && code != 303 && code != 307 && code != 308) {
                return connection;
            }
            String next = connection.getHeaderField("Location");
            connection.disconnect();
            if (next == null) {
                throw new IOException("redirect " + code + " without a Location from " + location);
            }
            location = new URL(location, next);
        }
        throw new IOException("more than " + MAX_REDIRECTS + " redirects from " + address);
    }
}
