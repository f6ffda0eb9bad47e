/*
 * Base for HomeV2Binding, which casts ten mapped views and passes them in this constructor's
 * parameter order. The first three arguments go on to ViewDataBinding, and rootLayout is the one
 * view kept as a public field.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class BaseHomeV2Binding extends ViewDataBinding {
    public final RelativeLayout rootLayout;
    public BaseHomeV2Binding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rootLayout, TextView deleteVid, ImageView help, RelativeLayout part1
        , RelativeLayout part2, ImageView removeAds, ImageView share, TabLayout tabs
        , CardView toolbar, ViewPager viewpager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
    }
}
