/*
 * Binds the activity_mx_downloader layout: a URL field, paste and download cards, an auto-download
 * switch, a web view and status views, all found by id. The public constructor collects ten slots
 * with mapBindings. The private one casts nine into BaseMxDownloaderBinding, keeps the root
 * RelativeLayout, clears the root's tag, registers the binding on the root and requests a rebind
 * with mDirtyFlags set. With no variables, executeBindings() only clears the flags.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class MxDownloaderBinding extends BaseMxDownloaderBinding {

    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() is true while any bit remains.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout rootLayout;

    public MxDownloaderBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private MxDownloaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the base parameter order: autoDownload 1, bannerContainer 6,
        // downloadButton 4, downloadStatus 8, loadingVideo 7, paste 3, progress 9, urlEdittext 2,
        // webView 5. bannerContainer and loadingVideo are both LinearLayout, and downloadButton
        // and paste are both CardView, so swapping either pair still casts without error.
        super(bindingComponent, root, 0
                , (SwitchCompat) bindings[1]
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

    /**
     * Reads the flag under the same lock as its writers, so a value set by the constructor or by
     * invalidateAll() on another thread is seen here.
     */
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

    /**
     * The base got 0 local fields, so no observable is registered and false reports no change.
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
    }
}
