// Part of the working replacement for PRDownloader, which no registry serves: told as bytes arrive.
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
