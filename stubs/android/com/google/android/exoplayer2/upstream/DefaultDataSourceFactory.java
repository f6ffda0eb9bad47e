// Stand-in for ExoPlayer 2.9's default data source factory: opens a file path, file:// or content://
// Uri through the context, and an http(s) one as DefaultHttpDataSourceFactory does, for
// MediaMetadataRetriever.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DefaultHttpDataSourceFactory httpFactory;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext();
        this.httpFactory = new DefaultHttpDataSourceFactory(userAgent);
    }

    @Override
    public void openForMetadata(MediaMetadataRetriever retriever, Uri uri) {
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            httpFactory.openForMetadata(retriever, uri);
        } else {
            retriever.setDataSource(context, uri);
        }
    }
}
