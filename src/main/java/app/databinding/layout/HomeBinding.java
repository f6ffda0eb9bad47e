package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import f.j.d_2;

public class HomeBinding extends BaseHomeBinding {

    /**
     * Gives remove_ads array slot 1, because slot 0 is the root.
     */
    public static final SparseIntArray sViewsWithIds;

    /**
     * Set to 1 in the constructor and cleared by a(). c() is true while any bit remains, and both
     * read and write under the lock on this.
     */
    public long mDirtyFlags = -1L;
    public final LinearLayout rootLayout;

    public HomeBinding(d_2 bindingComponent, View root) {
        // The size 2 covers the root at slot 0 plus the single id in sViewsWithIds. The static
        // block at the bottom runs before any instance exists, so the map is filled by now.
        this(bindingComponent, root, ViewDataBinding.f(bindingComponent, root, 2, sViewsWithIds));
    }

    private HomeBinding(d_2 bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the plain tag, then stores this binding on root under a separate keyed tag.
        root.setTag(f.j.g.a.dataBinding, this);
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        h();
    }

    @Override
    public void a() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean c() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.remove_ads, 1);
    }
}
