/*
 * Binds the activity_local_vpn layout to BaseLocalVpnBinding's three view fields and keeps the
 * root RelativeLayout here. mapBindings fills a four-slot array, and the private constructor casts
 * the slots into place, clears the root's tag and registers the binding on the root. It then sets
 * mDirtyFlags and requests a rebind, which executeBindings() completes by clearing the flag.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import androidx.databinding.DataBindingComponent;

public class LocalVpnBinding extends BaseLocalVpnBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, then becomes 1 in the constructor and 0 after executeBindings().
     * hasPendingBindings() reports true until that reset.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout rootLayout;

    public LocalVpnBinding(DataBindingComponent bindingComponent, View root) {
        // Example: the ProgressBar with id loader is mapped to 3 by sViewsWithIds, so it arrives
        // in bindings[3] and becomes the base's loader field.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LocalVpnBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ProgressBar) bindings[3]
                , (ImageView) bindings[2]
                , (SimpleExoPlayerView) bindings[1]
                );
        this.rootLayout = (RelativeLayout) bindings[0];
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

    /**
     * invalidateAll() sets the flag back to 1 and requests another rebind, so hasPendingBindings()
     * is true again until executeBindings() runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * No variable id is handled; false tells the caller the value was not applied.
     */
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
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.video_view, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.share, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.loader, 3);
    }
}
