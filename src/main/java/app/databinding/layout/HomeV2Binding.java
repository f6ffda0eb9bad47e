/*
 * Binds the activity_homev2 layout, whose toolbar, tab bar, view pager and buttons are found by id
 * through sViewsWithIds. The public constructor collects ten views with mapBindings, and the
 * private one casts them into BaseHomeV2Binding's parameter order. It then clears the root's tag,
 * registers the binding on the root and marks it dirty before requesting a rebind. setVariable()
 * accepts no id, so executeBindings() has nothing to apply and only clears mDirtyFlags.
 */
package app.databinding.layout;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import androidx.databinding.DataBindingComponent;

public class HomeV2Binding extends BaseHomeV2Binding {

    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is the slot the view lands in and must match the index the constructor casts;
        // for example, tabs is 9 and is read from bindings[9]. Renumbering only one side hands a
        // view to the wrong parameter or fails the cast.
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.toolbar, 1);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.part1, 2);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.help, 3);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.share, 4);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.remove_ads, 5);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.part2, 6);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.delete_vid, 7);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.viewpager, 8);
        sViewsWithIds.put(josh.video.download.without.watermark.R.id.tabs, 9);
    }
    /**
     * Starts as -1, is narrowed to 1 by the constructor and is reset to 0 by executeBindings().
     * hasPendingBindings() is true while it is nonzero.
     */
    public long mDirtyFlags = -1L;

    public HomeV2Binding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: 0 for the tagged root plus ids 1 to 9.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }

    private HomeV2Binding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base parameter order, not slot order: deleteVid is slot 7, help is
        // 3, part1 is 2 and part2 is 6.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[7]
                , (ImageView) bindings[3]
                , (RelativeLayout) bindings[2]
                , (RelativeLayout) bindings[6]
                , (ImageView) bindings[5]
                , (ImageView) bindings[4]
                , (TabLayout) bindings[9]
                , (CardView) bindings[1]
                , (ViewPager) bindings[8]
                );
        // rootLayout was assigned by the base constructor from slot 0, so it is already set here.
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
}
