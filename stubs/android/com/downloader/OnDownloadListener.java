// Part of the working replacement for PRDownloader, which no registry serves: told when a download
// has finished or failed.
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
