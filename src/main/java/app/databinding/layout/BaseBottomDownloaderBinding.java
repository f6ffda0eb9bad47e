/*
 * Keeps the root RelativeLayout of the bottom-downloader layout as rootLayout, set once by the
 * subclass constructor from its mapBindings result.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class BaseBottomDownloaderBinding extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    public BaseBottomDownloaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rootLayout
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
