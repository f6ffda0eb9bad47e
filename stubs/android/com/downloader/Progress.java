// Part of the working replacement for PRDownloader, which no registry serves: bytes received so
// far, and the total the server announced (-1 when it announced none).
package com.downloader;

public final class Progress {

    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
