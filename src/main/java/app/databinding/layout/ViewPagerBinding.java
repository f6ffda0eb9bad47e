/*
 * Binds the view_pager layout and passes its delete button, tab strip and pager to the base
 * binding. This class keeps only the root RelativeLayout itself. The constructor maps the views
 * into four slots, hands slots 1 to 3 to the base constructor, clears the root's tag, tags the
 * root with this binding, then marks it dirty and asks for a rebind. executeBindings() only resets
 * the flag, since the layout has no expressions to apply.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class ViewPagerBinding extends BaseViewPagerBinding {

    /**
     * delete_button, tab_layout and viewpager take slots 1 to 3, after the root at 0, so 4 slots
     * are asked for. root_view, the container the downloaders go into, is not bound.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() is true while it is nonzero.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout rootLayout;

    public ViewPagerBinding(DataBindingComponent bindingComponent, View root) {
        // For example, delete_button goes to slot 1, tab_layout to 2 and viewpager to 3, and the
        // root to 0. That makes 4 slots in total.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ViewPagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the views in slot order 1, 2, 3: ImageView, TabLayout,
        // ViewPager. Swapping two of them would fail the casts.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TabLayout) bindings[2]
                , (ViewPager) bindings[3]
                );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // This tag is what DataBindingUtil.getBinding(root) reads to find the binding again.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // Every invalidation sets the flag back to 1, so a later executeBindings() call is needed
        // before hasPendingBindings() turns false.
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // With no variables in the layout, every setVariable call returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.delete_button, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.tab_layout, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.viewpager, 3);
    }
}
