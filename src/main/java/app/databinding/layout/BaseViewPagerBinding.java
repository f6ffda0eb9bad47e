/*
 * Declares the views of the pager screen that every binding of it shares: the delete button, the
 * tab strip and the pager. A subclass looks these views up, casts them and passes them in after
 * the component, root and local field count, which go straight to ViewDataBinding.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the delete button, the tabs and the pager of activity_viewpager.
 */
public abstract class BaseViewPagerBinding extends ViewDataBinding {
    public final ImageView deleteButton;
    public final TabLayout tabLayout;
    public final ViewPager viewpager;
    public BaseViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView deleteButton, TabLayout tabLayout, ViewPager viewpager
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteButton = deleteButton;
        this.tabLayout = tabLayout;
        this.viewpager = viewpager;
    }
}
