// Part of the working replacement for PRDownloader, which no registry serves: told when a download
// starts.
package com.downloader;

public interface OnStartOrResumeListener {

    void onStartOrResume();
}
