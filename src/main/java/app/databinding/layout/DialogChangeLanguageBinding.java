/*
 * Binds the dialog_change_language layout, which has no variables or expressions. The public
 * constructor has mapBindings gather the root and the two views with ids into a slot array, and
 * the private constructor casts each slot to its field. The only state is the dirty flag: the
 * constructor and invalidateAll() set it and ask for a rebind, and executeBindings() just clears
 * it, since there is nothing to write into the views.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for dialog_change_language: the terms text and the OK button.
 */
public class DialogChangeLanguageBinding extends ViewDataBinding {

    /**
     * terms and ok_button take slots 1 and 2, after the root at 0, so 3 slots are asked for.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() is true while it is nonzero.
     */
    public long mDirtyFlags = -1L;
    public final Button okButton;
    public final LinearLayout rootLayout;
    public final TextView terms;

    public DialogChangeLanguageBinding(DataBindingComponent bindingComponent, View root) {
        // The count of 3 must be one more than the highest slot in sViewsWithIds, so a new id
        // means raising it. No include mapping is passed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private DialogChangeLanguageBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed fields. There are none, which is why onFieldChange()
        // always answers false.
        super(bindingComponent, root, 0);
        this.terms = (TextView) bindings[1];
        this.okButton = (Button) bindings[2];
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Tagging the root with this binding is what lets DataBindingUtil.getBinding(root) hand it
        // back later.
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
        // No variables are declared, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.terms, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.ok_button, 2);
    }
}
