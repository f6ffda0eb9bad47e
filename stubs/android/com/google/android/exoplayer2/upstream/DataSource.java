// Stand-in for ExoPlayer 2.9's DataSource: its Factory opens a source's Uri, here only for
// MediaMetadataRetriever to read the duration from, as the player stand-in decodes nothing.
package com.google.android.exoplayer2.upstream;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

public interface DataSource {

    interface Factory {
        void openForMetadata(MediaMetadataRetriever retriever, Uri uri);
    }
}
