// Stand-in for ExoPlayer 2.9's MediaSource: a Uri and the data source factory that opens it; the
// player stand-in reads only its duration.
package com.google.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;

public abstract class MediaSource {

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    protected MediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * The duration in milliseconds that MediaMetadataRetriever reads from the source, else
     * C.TIME_UNSET. Blocks while the source is opened, so it is called off the main thread.
     */
    public long readDurationMs() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            dataSourceFactory.openForMetadata(retriever, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration.trim());
        } catch (RuntimeException e) {
            Log.w("MediaSource", "no duration for " + uri, e);
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
