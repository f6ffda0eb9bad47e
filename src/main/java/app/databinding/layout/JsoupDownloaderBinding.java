/*
 * Binds the jsoup_downloader layout, which has no variables or expressions. The public constructor
 * has mapBindings fill a slot array from the id table: the root goes at 0 and the six ids at 1 to
 * 6. The private constructor casts each slot to its public field. The dirty flag is the only
 * state. The constructor and invalidateAll() set it to 1 and call requestRebind(), and
 * executeBindings() clears it without touching any view.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for jsoup_downloader, the home tab: the share and menu buttons, the apps and web apps
 * grids, and the row of recent downloads under its header.
 */
public class JsoupDownloaderBinding extends ViewDataBinding {

    /**
     * The six ids take slots 1 to 6, after the root at 0, so 7 slots are asked for.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Starts as -1, is set to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() is true while it is nonzero.
     */
    public long mDirtyFlags = -1L;
    public final RecyclerView appsRecycler;
    public final TextView downloads;
    public final ImageView menuButton;
    public final RecyclerView pwaRecycler;
    public final RecyclerView recyclerViewDownloads;
    public final ScrollView rootLayout;
    public final ImageView shareButton;

    public JsoupDownloaderBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots are the root plus share_button at 1 through recycler_view_downloads at 6.
        // The count and the static table must grow together, or a new index falls outside the
        // array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private JsoupDownloaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast expects the view type that the layout declares under that id. A different type
        // throws ClassCastException here, when the binding is built.
        this.shareButton = (ImageView) bindings[1];
        this.menuButton = (ImageView) bindings[2];
        this.appsRecycler = (RecyclerView) bindings[3];
        this.pwaRecycler = (RecyclerView) bindings[4];
        this.downloads = (TextView) bindings[5];
        this.recyclerViewDownloads = (RecyclerView) bindings[6];
        this.rootLayout = (ScrollView) bindings[0];
        // The tag on the root layout is cleared before the binding puts its own tag on the root
        // view.
        this.rootLayout.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        // Writes and reads of mDirtyFlags all lock this binding, so hasPendingBindings() sees the
        // 1 set here.
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        // This asks for executeBindings() to run. Until it does, hasPendingBindings() stays true.
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound, so running the bindings only marks them done.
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
        // The layout declares no variables, so any variable id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.share_button, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.menu_button, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.apps_recycler, 3);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.pwa_recycler, 4);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.downloads, 5);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.recycler_view_downloads, 6);
    }
}
