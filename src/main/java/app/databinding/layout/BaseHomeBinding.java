/*
 * Base for HomeBinding that forwards component, root and field count to ViewDataBinding and holds
 * no view field itself.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class BaseHomeBinding extends ViewDataBinding {
    public BaseHomeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView removeAds
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
