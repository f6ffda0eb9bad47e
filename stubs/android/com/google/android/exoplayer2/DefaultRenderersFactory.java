// Stand-in for ExoPlayer 2.9's renderers factory: the player stand-in renders nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public final class DefaultRenderersFactory {

    public DefaultRenderersFactory(Context context) {
    }
}
