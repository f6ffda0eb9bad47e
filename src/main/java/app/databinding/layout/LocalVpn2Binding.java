/*
 * Binds the activity_local_vpn_2 layout onto BaseVideoPlayerBinding, giving access to the player
 * view, share image and progress bar, with the root RelativeLayout kept in this class.
 * Construction maps four views, casts them into the base, clears the root's tag, registers on the
 * root and requests a rebind with mDirtyFlags set. executeBindings() only resets the flags.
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

public class LocalVpn2Binding extends BaseVideoPlayerBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 in the constructor and is cleared only by executeBindings().
     * hasPendingBindings() stays true while it is nonzero.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout rootLayout;

    public LocalVpn2Binding(DataBindingComponent bindingComponent, View root) {
        // Four slots: 0 for the tagged root and 1 to 3 for video_view, share and loader from
        // sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private LocalVpn2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameters are loader, share and videoView, so the slots are passed as 3, 2 and
        // 1, the reverse of the table's order.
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
        // These slot numbers are the indexes cast in the private constructor. The table matches
        // LocalVpnBinding's, though each class keeps its own copy.
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.video_view, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.share, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.loader, 3);
    }
}
