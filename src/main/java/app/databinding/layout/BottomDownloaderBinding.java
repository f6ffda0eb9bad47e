/*
 * Binds the activity_bottom_downloader layout, whose only mapped view is the root RelativeLayout.
 * The constructor maps the tree, clears the root's tag, registers itself on the root under the
 * data binding key, marks itself dirty and requests a rebind. executeBindings() answers by
 * clearing the flag, because the layout binds no variables.
 */
package app.databinding.layout;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class BottomDownloaderBinding extends BaseBottomDownloaderBinding {

    /**
     * Starts as -1 with all bits set. The constructor sets it to 1 before calling requestRebind(),
     * executeBindings() resets it to 0, and hasPendingBindings() reports true until that reset.
     */
    public long mDirtyFlags = -1L;

    public BottomDownloaderBinding(DataBindingComponent bindingComponent, View root) {
        // One slot and a null id table, so only the tagged root is collected; it lands at index 0
        // because its tag ends in _0.
        super(bindingComponent, root, 0
                , (RelativeLayout) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]
                );
        this.rootLayout.setTag(null);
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
}
