// Part of the working replacement for PRDownloader, which no registry serves: why a download
// failed, a server's answer or a connection or file failure.
package com.downloader;

public final class Error {

    private final String reason;

    Error(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return reason;
    }
}
