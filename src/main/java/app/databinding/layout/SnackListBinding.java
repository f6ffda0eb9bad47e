package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class SnackListBinding extends BaseSnackListBinding {

    /**
     * save_image, test_view and snack_rv take slots 1 to 3, after the root at 0, so 4 slots are
     * asked for.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() is true while it is nonzero.
     */
    public long mDirtyFlags = -1L;

    public SnackListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private SnackListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's parameter order: the root LinearLayout at
        // slot 0, saveImage 1, snackRv 3 and testView 2.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[0]
                , (CardView) bindings[1]
                , (RecyclerView) bindings[3]
                , (ImageView) bindings[2]
                );
        this.rootLayout.setTag(null);
        // Clears the plain tag, then stores this binding on root under a keyed tag.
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
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.save_image, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.test_view, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.snack_rv, 3);
    }
}
