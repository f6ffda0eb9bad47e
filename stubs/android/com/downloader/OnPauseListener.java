// Part of the working replacement for PRDownloader, which no registry serves: the pause listener a
// request keeps; the app never pauses a download, so it is not called.
package com.downloader;

public interface OnPauseListener {

    void onPause();
}
