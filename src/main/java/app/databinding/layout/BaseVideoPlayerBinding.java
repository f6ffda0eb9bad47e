/*
 * Base for LocalVpn2Binding with the same three views as BaseLocalVpnBinding: a progress bar, a
 * share image stored as shareButton, and a player view, each assigned once from the subclass's
 * mapBindings array.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

public abstract class BaseVideoPlayerBinding extends ViewDataBinding {
    public final ProgressBar loader;
    public final ImageView shareButton;
    public final SimpleExoPlayerView videoView;
    public BaseVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar loader, ImageView share, SimpleExoPlayerView videoView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.loader = loader;
        this.shareButton = share;
        this.videoView = videoView;
    }
}
