package app.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.drasavik.reeldownload.AppHarness;
import com.drasavik.reeldownload.ParentActivity;

import java.io.File;
import java.util.List;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** The SaveIt download folder, with the named files, each one second older than the one before. */
    public static File saveIt(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "SaveIt");
        dir.mkdirs();
        long time = 1_700_000_000_000L;
        for (String name : names) {
            File f = new File(dir, name);
            f.createNewFile();
            f.setLastModified(time -= 1000);
        }
        return dir;
    }

    /** Launches the app with storage granted after runs earlier runs, until Home shows the config's apps. */
    public static AppHarness start(int runs) {
        PrefsHelper.instance = null;
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHarness.app().getSharedPreferences("SAVEIT", 0).edit().putInt("run_count", runs).commit();
        AppHarness h = new AppHarness().launch();
        assertTrue(h.until(() -> h.activity instanceof ParentActivity
                && home(h).rcAdapter.getItemCount() > 0 && home(h).rcAdapterPwa.getItemCount() > 0, 30000));
        return h;
    }

    public static HomeFragment home(AppHarness h) {
        return (HomeFragment) fragment(h, 0);
    }

    public static Fragment fragment(AppHarness h, int page) {
        for (Fragment f : ((ParentActivity) h.activity).getSupportFragmentManager().getFragments()) {
            if (page == 0 ? f instanceof HomeFragment : f instanceof VideoListFragment) return f;
        }
        return null;
    }

    /** Lays out the list and returns its row at position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsConfigGrids() throws Exception {
        AppHarness h = start(1);
        HomeFragment home = home(h);
        System.out.println(AppHarness.texts(home.binding.getRoot()));
        h.until(() -> false, 3000);
        ImageView icon = row(home.binding.appsRecycler, 0).findViewById(R.id.icon);
        System.out.println(icon.getDrawable());
    }
}
