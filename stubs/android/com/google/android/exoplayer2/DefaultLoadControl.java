// Stand-in for ExoPlayer 2.9's load control: the player stand-in buffers nothing.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
