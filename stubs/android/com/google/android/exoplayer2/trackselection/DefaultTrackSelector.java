// Stand-in for ExoPlayer 2.9's track selector: the player stand-in selects no tracks.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
}
