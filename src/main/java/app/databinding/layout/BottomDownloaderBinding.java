package app.databinding.layout;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import f.j.d_2;

public class BottomDownloaderBinding extends BaseBottomDownloaderBinding {

    /**
     * Starts as -1 with all bits set. The constructor sets it to 1 before calling h(), a() resets
     * it to 0, and c() reports true until that reset.
     */
    public long mDirtyFlags = -1L;

    public BottomDownloaderBinding(d_2 bindingComponent, View root) {
        // Only slot 0 of the one-slot array is used, and it is cast to the root RelativeLayout.
        super(bindingComponent, root, 0
                , (RelativeLayout) ViewDataBinding.f(bindingComponent, root, 1, null)[0]
                );
        this.rootLayout.setTag(null);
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
}
