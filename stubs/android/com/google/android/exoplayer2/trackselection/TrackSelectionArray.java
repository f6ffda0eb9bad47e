// Stand-in for ExoPlayer 2.9's TrackSelectionArray: only named by the listener's methods, which the stand-in never calls.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    private TrackSelectionArray() {
    }
}
