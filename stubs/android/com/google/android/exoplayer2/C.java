// Stand-in for ExoPlayer 2.9's constants: the one the player stand-in reports.
package com.google.android.exoplayer2;

public final class C {

    /** An unknown time, as ExoPlayer reports it. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private C() {
    }
}
