// Stand-in for ExoPlayer 2.9's HTTP data source factory: opens an http(s) Uri, with its user agent,
// for MediaMetadataRetriever.
package com.google.android.exoplayer2.upstream;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {

    private final String userAgent;

    public DefaultHttpDataSourceFactory(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void openForMetadata(MediaMetadataRetriever retriever, Uri uri) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        retriever.setDataSource(uri.toString(), headers);
    }
}
