/*
 * Turns a layout resource id and an inflated view into the matching generated binding for the data
 * binding runtime, which reaches it through the DataBinderMapper methods. getDataBinder() converts
 * the layout id to a case number through LAYOUT_IDS, then requires the view's plain tag to equal
 * the expected "layout/<name>_0" string before it builds the binding, so id and tag have to agree.
 * collectDependencies() adds the library's base-adapters mapper so the runtime consults it too.
 * Layout ids absent from the table give null rather than an exception.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.List;

import josh.video.download.without.watermark.R;

import app.databinding.layout.BottomDownloaderBinding;
import app.databinding.layout.DialogChangeLanguageBinding;
import app.databinding.layout.HomeBinding;
import app.databinding.layout.HomeV2Binding;
import app.databinding.layout.JsoupDownloaderBinding;
import app.databinding.layout.LocalVpn2Binding;
import app.databinding.layout.LocalVpnBinding;
import app.databinding.layout.MxDownloaderBinding;
import app.databinding.layout.ReelDownloaderBinding;
import app.databinding.layout.SnackDownloaderBinding;
import app.databinding.layout.SnackListBinding;
import app.databinding.layout.ViewPagerBinding;
import app.databinding.layout.ZilliDownloaderBinding;

public class LayoutDataBinderMapper extends DataBinderMapper {
    /**
     * Maps each layout resource id to a case number from 1 to 13 for the switch in
     * getDataBinder(). The numbers must stay positive, because SparseIntArray.get returns 0 for a
     * missing key and 0 means "not ours" below.
     */
    public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(13);
    static {
        // Adding a layout needs a new entry here with an unused number and a case with that number
        // in the switch; reusing a number would send two layouts to one constructor and its tag
        // check.
        LAYOUT_IDS.put(R.layout.activity_bottom_downloader, 1);
        LAYOUT_IDS.put(R.layout.activity_home, 2);
        LAYOUT_IDS.put(R.layout.activity_homev2, 3);
        LAYOUT_IDS.put(R.layout.activity_local_vpn, 4);
        LAYOUT_IDS.put(R.layout.activity_local_vpn_2, 5);
        LAYOUT_IDS.put(R.layout.activity_mx_downloader, 6);
        LAYOUT_IDS.put(R.layout.activity_reel_downloader, 7);
        LAYOUT_IDS.put(R.layout.activity_snack_downloader, 8);
        LAYOUT_IDS.put(R.layout.activity_snack_list, 9);
        LAYOUT_IDS.put(R.layout.activity_viewpager, 10);
        LAYOUT_IDS.put(R.layout.activity_zilli_downloader, 11);
        LAYOUT_IDS.put(R.layout.dialog_change_language, 12);
        LAYOUT_IDS.put(R.layout.jsoup_downloader, 13);
    }
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Capacity 1 fits the single mapper added; returning it makes the runtime look up bindings
        // in androidx's base-adapters mapper as well as in this one.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For a layout id missing from the table, for example one from another module,
        // SparseIntArray.get gives 0, the check below fails and the method falls through to return
        // null.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the plain View tag is read; the keyed tag the bindings store under the data
            // binding id is separate from it.
            final Object tag = view.getTag();
            // A null tag throws instead of returning null. The binding constructors set
            // rootLayout's tag to null, so if rootLayout is the view passed here, binding the same
            // view a second time ends in this exception.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // For ids mapped to 1 through 13, every case either returns a binding or throws, so
            // none of them reaches the final null; equals is called on the constant, so a tag of
            // any type is compared without a cast.
            switch(localizedLayoutId) {
                case  1: {
                    // Example: R.layout.activity_bottom_downloader gives case 1; a view tagged
                    // "layout/activity_bottom_downloader_0" yields a BottomDownloaderBinding,
                    // while one tagged "layout/activity_home_0" throws IllegalArgumentException
                    // with that tag in the message.
                    if ("layout/activity_bottom_downloader_0".equals(tag)) {
                        return new BottomDownloaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_bottom_downloader is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_home_0".equals(tag)) {
                        return new HomeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_homev2_0".equals(tag)) {
                        return new HomeV2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_homev2 is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/activity_local_vpn_0".equals(tag)) {
                        return new LocalVpnBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_local_vpn is invalid. Received: " + tag);
                }
                case  5: {
                    // The tags "layout/activity_local_vpn_0" and "layout/activity_local_vpn_2_0"
                    // differ only by the _2, and the whole-string comparison keeps cases 4 and 5
                    // apart.
                    if ("layout/activity_local_vpn_2_0".equals(tag)) {
                        return new LocalVpn2Binding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_local_vpn_2 is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/activity_mx_downloader_0".equals(tag)) {
                        return new MxDownloaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mx_downloader is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/activity_reel_downloader_0".equals(tag)) {
                        return new ReelDownloaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_reel_downloader is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/activity_snack_downloader_0".equals(tag)) {
                        return new SnackDownloaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_snack_downloader is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/activity_snack_list_0".equals(tag)) {
                        return new SnackListBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_snack_list is invalid. Received: " + tag);
                }
                case  10: {
                    if ("layout/activity_viewpager_0".equals(tag)) {
                        return new ViewPagerBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_viewpager is invalid. Received: " + tag);
                }
                case  11: {
                    if ("layout/activity_zilli_downloader_0".equals(tag)) {
                        return new ZilliDownloaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_zilli_downloader is invalid. Received: " + tag);
                }
                case  12: {
                    if ("layout/dialog_change_language_0".equals(tag)) {
                        return new DialogChangeLanguageBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_change_language is invalid. Received: " + tag);
                }
                case  13: {
                    if ("layout/jsoup_downloader_0".equals(tag)) {
                        return new JsoupDownloaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for jsoup_downloader is invalid. Received: " + tag);
                }
            }
        }
        // Reached when the layout id has no entry in LAYOUT_IDS, since each value from 1 to 13 has
        // a case that returns or throws.
        return null;
    }
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array returns null before any lookup, which is what lets views[0] be
        // read below without a bounds check.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        if(localizedLayoutId > 0) {
            // Only the first view's tag is examined; a null tag throws, and any other outcome
            // reaches the null return.
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }
    @Override
    public int getLayoutId(String tag) {
        // No caller looks a layout up by its tag; 0 means "not ours".
        return 0;
    }
    @Override
    public String convertBrIdToString(int localId) {
        // These layouts declare no variables, so no BR id is ours.
        return null;
    }
}
