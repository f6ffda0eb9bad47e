/*
 * Binds the activity_home layout. The public constructor collects views with mapBindings, and the
 * private one casts them, passing remove_ads to the base and keeping the root LinearLayout here.
 * It then clears the root's tag, registers the binding on the root and marks it dirty before
 * requesting a rebind.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class HomeBinding extends BaseHomeBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Set to 1 in the constructor and cleared by executeBindings(). hasPendingBindings() is true
     * while any bit remains, and both read and write under the lock on this.
     */
    public long mDirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public HomeBinding(DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the tagged root and 1 for remove_ads, whose id sViewsWithIds maps to 1.
        // The count must exceed the largest slot number.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private HomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Stored under the data binding id key, separate from the plain tag cleared above, so
        // DataBindingUtil.getBinding(root) can return this instance.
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
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.remove_ads, 1);
    }
}
