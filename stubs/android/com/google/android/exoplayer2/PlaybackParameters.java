// Stand-in for ExoPlayer 2.9's PlaybackParameters: only named by the listener's methods, which the stand-in never calls.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    private PlaybackParameters() {
    }
}
