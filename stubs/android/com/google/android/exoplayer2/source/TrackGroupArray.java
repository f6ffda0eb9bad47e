// Stand-in for ExoPlayer 2.9's TrackGroupArray: only named by the listener's methods, which the stand-in never calls.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    private TrackGroupArray() {
    }
}
