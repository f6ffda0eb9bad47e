// Stand-in for ExoPlayer 2.9's playback error: only named by the listener's methods; the stand-in plays nothing, so it never fails.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;

    private ExoPlaybackException() {
    }
}
