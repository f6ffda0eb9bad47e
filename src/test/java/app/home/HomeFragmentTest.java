/*
 * Robolectric tests of the Home page, plus helpers that the other home tests share. A test first
 * seeds SaveIt with files of descending modification times, then launches the app with storage
 * granted and a chosen run count, and waits until both config grids hold entries. Pages are then
 * found among the activity's fragments, and a list is laid out so its rows can be clicked. The
 * tests cover the grids' names and icons, the share button, the menu's pages, review and purchase,
 * the fallback to the backup config, and the row of recent downloads.
 */
package app.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.Request;
import com.drasavik.reeldownload.AppHarness;
import com.drasavik.reeldownload.ParentActivity;
import com.drasavik.reeldownload.PlayerScreen;
import com.drasavik.reeldownload.activities.CustomWebView;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import josh.video.download.without.watermark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /** The SaveIt download folder, with the named files, each one second older than the one before. */
    public static File saveIt(String... names) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "SaveIt");
        dir.mkdirs();
        // Times count down from a fixed base, so the first name is the newest. With three names,
        // the files get base-1000, base-2000 and base-3000 ms.
        long time = 1_700_000_000_000L;
        for (String name : names) {
            File f = new File(dir, name);
            f.createNewFile();
            f.setLastModified(time -= 1000);
        }
        return dir;
    }

    /** Launches the app, storage granted, after the given number of runs, until Home shows both config grids. */
    public static AppHarness start(int runs) throws Exception {
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit, not apply, so run_count is stored before the app reads it.
        AppHarness.app().getSharedPreferences("SAVEIT", 0).edit().putInt("run_count", runs).commit();
        AppHarness h = new AppHarness().launch();
        // Waits up to 30 s for ParentActivity to show and for both grid adapters to hold entries.
        assertTrue(h.until(() -> h.activity instanceof ParentActivity
                && home(h).rcAdapter.getItemCount() > 0 && home(h).rcAdapterPwa.getItemCount() > 0, 30000));
        return h;
    }

    public static HomeFragment home(AppHarness h) {
        return (HomeFragment) fragment(h, 0);
    }

    public static Fragment fragment(AppHarness h, int page) {
        for (Fragment f : ((ParentActivity) h.activity).getSupportFragmentManager().getFragments()) {
            // Page 0 means HomeFragment and any other page means VideoListFragment. Returns null
            // when neither is attached.
            if (page == 0 ? f instanceof HomeFragment : f instanceof VideoListFragment) return f;
        }
        return null;
    }

    /** Lays out the list and returns its row at position. */
    public static View row(RecyclerView list, int position) {
        // The list is measured 1080 px wide and at most 4000 px tall so that rows get bound. A
        // position outside the laid-out rows gives a null holder, and .itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeShowsConfigGridsSharesAndMenu() throws Exception {
        AppHarness h = start(1); // run 2: the tooltip
        HomeFragment home = home(h);
        assertTrue(h.until(() -> iconLoaded(home.binding.appsRecycler) && iconLoaded(home.binding.pwaRecycler), 10000));
        assertEquals(List.of("Apps", "Snack", "MX TakaTak", "Moj", "Zili", "ClipNow", "Reels Plus", "ShortsHub", "News", "Games"),
                AppHarness.texts(home.binding.getRoot()));
        // The tooltip sits in a popup window, so it is found through windowTexts rather than the
        // fragment's views.
        assertTrue(windowTexts().contains("Share the app with your friends!"));

        home.binding.shareButton.performClick();
        Intent share = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "Link: https://play.google.com/store/apps/details?id=josh.video.download.without.watermark"));

        int[] items = {R.id.help, R.id.contributors, R.id.privacy};
        // Each title and URL pair matches the menu item at the same index in items.
        String[][] pages = {{"FAQ", "https://config-host.example/saveit/faq.html"},
                {"Contributor", "https://config-host.example/saveit/contributors.html"},
                {"Privacy Policy", "https://sites.google.com/view/sample-app/home"}};
        for (int i = 0; i < 3; i++) {
            menu(home, items[i]);
            Intent web = shadowOf(AppHarness.app()).getNextStartedActivity();
            assertEquals(CustomWebView.class.getName(), web.getComponent().getClassName());
            assertEquals(pages[i][0], web.getStringExtra("title"));
            assertEquals(pages[i][1], web.getStringExtra("url"));
        }

        // a review manager answering at once (Play Core's Tasks.a: a done task), as the store would
        List<Activity> launched = new ArrayList<>();
        // manager is swapped after launch, so the rate item uses this review manager, and launched
        // records the activity it was given.
        home.manager = new ReviewManager() {
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.a(ReviewInfo.b(PendingIntent.getActivity(h.activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
            }
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
                launched.add(activity);
                return Tasks.a(null);
            }
        };
        menu(home, R.id.rate);
        assertEquals(List.of(h.activity), launched);
        assertEquals("Thanks for rating!", ShadowToast.getTextOfLatestToast());

        List<Intent> premium = new ArrayList<>();
        // The purchase item sends BUY_PREMIUM as a local broadcast, so a receiver on
        // LocalBroadcastManager sees it.
        LocalBroadcastManager.getInstance(h.activity).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { premium.add(i); }
        }, new IntentFilter("BUY_PREMIUM"));
        menu(home, R.id.purchase);
        assertEquals(1, premium.size());
    }

    @Test
    public void configFailureFallsBackToBackupUrlOnce() throws Exception {
        AppHarness h = start(0);
        HomeFragment home = home(h);
        // a config with apps but no "pwa", then one that is not found: the backup config's entries fill the grids
        for (String url : new String[] {"https://config-host.example/config-apps.json", "https://config-host.example/none.json"}) {
            // The lists are emptied first, so the counts awaited below come only from this fetch.
            home.getApps().clear();
            home.getPwaApps().clear();
            home.fetchConfig(url);
            assertTrue(url, h.until(() -> home.getApps().size() == 7 && home.getPwaApps().size() == 2, 10000));
        }

        // the backup unreachable: asked once, not again
        Path config = Paths.get(System.getProperty("stub.data", "stubs/server/data"), "config.json");
        // The stub data file is moved aside so the backup address fails. finally puts it back even
        // if the wait throws.
        Path away = config.resolveSibling("config.json.away");
        Files.move(config, away);
        try {
            home.fetchConfig("https://config-host.example/config.json");
            h.until(() -> false, 2000);
        } finally {
            Files.move(away, config);
        }
        // Exactly one Volley log line names the backup address, so it was asked once and not
        // retried.
        assertEquals(1, ShadowLog.getLogsForTag("Volley").stream().filter(l -> l.msg.contains("for https://config-host.example/config.json")).count());
    }

    @Test
    public void recentRowShowsFiveNewestVideosAndActs() throws Exception {
        // a.mp4 is newest. note.txt never shows, and f.mp4 and 1.mp4, the two oldest videos, fall
        // outside the five newest.
        File dir = saveIt("a.mp4", "b.dat", "c.mp4", "note.txt", "d.mp4", "e.mp4", "f.mp4", "1.mp4");
        AppHarness h = start(0);
        RecyclerView list = home(h).binding.recyclerViewDownloads;
        assertEquals(View.VISIBLE, home(h).binding.downloads.getVisibility());
        // b.dat takes 2.mp4, as an older 1.mp4 is there
        assertEquals(List.of(dir + "/a.mp4", dir + "/2.mp4", dir + "/c.mp4", dir + "/d.mp4", dir + "/e.mp4"),
                ((MixedListAdapter) list.getAdapter()).videoPaths);
        assertFalse(new File(dir, "b.dat").exists());

        row(list, 0).findViewById(R.id.thumbnail).performClick();
        Intent play = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(PlayerScreen.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("local", false));
        assertEquals(dir + "/a.mp4", play.getStringExtra("url"));

        row(list, 1).findViewById(R.id.whatsapp).performClick();
        Intent share = shadowOf(AppHarness.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared file is offered as a content URI from the app's fileProvider, not as a file
        // path.
        assertEquals("content://josh.video.download.without.watermark.fileProvider/external_files/SaveIt/2.mp4",
                share.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Position 5 follows the five videos. Tapping it moves the pager to page 1.
        row(list, 5).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, ((ViewPager) h.activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    /** Whether Glide has completed loading the first row's icon. */
    static boolean iconLoaded(RecyclerView grid) {
        // Glide keeps its request as the icon's tag under glide_custom_view_target_tag. isComplete
        // means the icon has loaded.
        Object request = row(grid, 0).findViewById(R.id.icon).getTag(R.id.glide_custom_view_target_tag);
        return request instanceof Request && ((Request) request).isComplete();
    }

    static void menu(HomeFragment home, int id) {
        home.binding.menuButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the menu item, the way a selection would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(id));
        shadowOf(getMainLooper()).idle();
    }

    /** The texts of every window shown, popups included. */
    static List<String> windowTexts() {
        List<String> out = new ArrayList<>();
        // WindowManagerGlobal knows every root view, including popup windows outside the
        // activity's hierarchy.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) out.addAll(AppHarness.texts(wm.getRootView(name)));
        return out;
    }
}
