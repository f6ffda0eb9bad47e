/*
 * Binds the activity_reel_downloader layout: a URL field, paste and download buttons, a progress
 * bar, an after-download panel, and share, rate and remove-ads controls, all found by id through
 * sViewsWithIds. The public constructor collects ten slots. The private one casts them into
 * BaseReelDownloaderBinding, keeps the root LinearLayout, clears the root's tag, registers the
 * binding on the root and requests a rebind with mDirtyFlags set, which executeBindings() clears.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class ReelDownloaderBinding extends BaseReelDownloaderBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is narrowed to 1 in the constructor and is cleared by executeBindings().
     * hasPendingBindings() returns true while it is nonzero.
     */
    public long mDirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public ReelDownloaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ReelDownloaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the base parameter order: afterDownload 6, downloadButton 4, paste 3,
        // progress 5, rateUs 9, removeAds 1, shareApp 8, shareVideo 7, urlEdittext 2. Five of
        // these are Buttons, so a wrong slot among 3, 4, 7, 8 and 9 would compile and cast yet
        // wire the wrong button.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[6]
                , (Button) bindings[4]
                , (Button) bindings[3]
                , (ProgressBar) bindings[5]
                , (Button) bindings[9]
                , (ImageView) bindings[1]
                , (Button) bindings[8]
                , (Button) bindings[7]
                , (EditText) bindings[2]
                );
        this.rootLayout = (LinearLayout) bindings[0];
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
     * invalidateAll() marks the binding dirty again and schedules another pass. This binding's
     * executeBindings() makes no view updates, so that pass only clears the flag.
     */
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
        sViewsWithIds = new android.util.SparseIntArray();
        // remove_ads holds slot 1 here, but the same id is slot 5 in HomeV2Binding; each table's
        // numbers are local to its own bindings array.
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.remove_ads, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.url_edittext, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.paste, 3);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.download_button, 4);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.progress, 5);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.after_download, 6);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.share_video, 7);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.share_app, 8);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.rate_us, 9);
    }
}
