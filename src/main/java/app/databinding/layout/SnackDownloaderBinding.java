/*
 * Binds the activity_snack_downloader layout: the mx downloader's set of views plus a back button
 * in slot 10. mapBindings fills eleven slots, and the private constructor casts ten into
 * BaseSnackDownloaderBinding, which keeps nine as public fields; this class keeps the root
 * RelativeLayout. It then clears the root's tag, registers the binding on the root and requests a
 * rebind with mDirtyFlags set. executeBindings() only resets the flags.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class SnackDownloaderBinding extends BaseSnackDownloaderBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() reports true until then, reading under the same lock.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout rootLayout;

    public SnackDownloaderBinding(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: 0 for the tagged root and ids 1 to 10. The back_btn entry is why this is
        // one more than MxDownloaderBinding's ten.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private SnackDownloaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // backBtn, the second base parameter, comes from slot 10, the last one filled; the other
        // casts use the same slots as MxDownloaderBinding.
        super(bindingComponent, root, 0
                , (SwitchCompat) bindings[1]
                , (ImageView) bindings[10]
                , (LinearLayout) bindings[6]
                , (CardView) bindings[4]
                , (TextView) bindings[8]
                , (LinearLayout) bindings[7]
                , (CardView) bindings[3]
                , (ProgressBar) bindings[9]
                , (EditText) bindings[2]
                , (WebView) bindings[5]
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
     * invalidateAll() puts the flag back to 1 and requests a rebind, so hasPendingBindings() turns
     * true again until the scheduled executeBindings() clears it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    /**
     * No variable id is accepted; false tells the caller the value was not applied.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * With 0 local fields passed to the base, no observable is registered and false reports no
     * change.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.auto_download, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.url_edittext, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.paste, 3);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.download_button, 4);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.web_view, 5);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.banner_container, 6);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.loading_video, 7);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.download_status, 8);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.progress, 9);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.back_btn, 10);
    }
}
