/*
 * Binds the views of the single-link download screen: the auto-download switch, the link field,
 * the paste and download buttons, a WebView, the loading panel with its status text and progress
 * bar, and a back button. The public constructor maps the inflated tree into a slot array and the
 * private one casts each slot into a final field. The layout has no variables or expressions, so
 * the binding logic only tracks the dirty flag: each rebind clears the flag and changes no view.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for activity_zilli_downloader, the screen of DownloadFragment.
 */
public class ZilliDownloaderBinding extends ViewDataBinding {

    /**
     * The nine ids take slots 1 to 9, after the root at 0, so 10 slots are asked for.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() is true while it is nonzero.
     */
    public long mDirtyFlags = -1L;
    public final SwitchCompat autoDownload;
    public final ImageView backButton;
    public final Button downloadButton;
    public final TextView downloadStatus;
    public final LinearLayout loadingVideo;
    public final Button pasteButton;
    public final ProgressBar progress;
    public final RelativeLayout rootLayout;
    public final EditText urlEdittext;
    public final WebView webView;

    public ZilliDownloaderBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks root once and fills a 10-slot array, with the root at 0 and each id in
        // sViewsWithIds at its slot; for example, web_view lands in slot 5. The count must be
        // larger than the highest slot, which is 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private ZilliDownloaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are passed because the layout declares no observable variables, so
        // nothing is registered for onFieldChange to report.
        super(bindingComponent, root, 0);
        this.autoDownload = (SwitchCompat) bindings[1];
        this.urlEdittext = (EditText) bindings[2];
        this.pasteButton = (Button) bindings[3];
        this.downloadButton = (Button) bindings[4];
        this.webView = (WebView) bindings[5];
        this.loadingVideo = (LinearLayout) bindings[6];
        this.downloadStatus = (TextView) bindings[7];
        this.progress = (ProgressBar) bindings[8];
        this.backButton = (ImageView) bindings[9];
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the plain tag, then stores this binding on root under a keyed tag.
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // The flag is set under the same lock that executeBindings and hasPendingBindings use, and
        // requestRebind then schedules a pass that clears it again.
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
            // Any nonzero value counts as pending, including the initial -1 that stands until the
            // constructor sets 1.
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
        // The layout has no variables, so every id is refused by returning false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // The slot numbers here must match the indexes the constructor casts. If two were swapped,
        // a view would be cast to the wrong type and throw ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.auto_download, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.url_edittext, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.paste_button, 3);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.download_button, 4);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.web_view, 5);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.loading_video, 6);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.download_status, 7);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.progress, 8);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.back_button, 9);
    }
}
