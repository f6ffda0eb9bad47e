/*
 * Base for LocalVpnBinding that holds the progress bar, share image and player view the subclass
 * casts from its mapBindings array. The share parameter is stored as shareButton, so code reaching
 * that view uses the field name.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public abstract class BaseLocalVpnBinding extends ViewDataBinding {
    public final ProgressBar loader;
    public final ImageView shareButton;
    public final SimpleExoPlayerView videoView;
    public BaseLocalVpnBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar loader, ImageView share, SimpleExoPlayerView videoView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loader = loader;
        this.shareButton = share;
        this.videoView = videoView;
    }
}
