package com.drasavik.reeldownload;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import josh.video.download.without.watermark.R;


/** t4's helpers for the downloader tests: the app started, a downloader opened from Home's grid, a download watched. */
public final class T4Downloads {
    public final AppHarness h = new AppHarness();
    public int completed;

    /** Starts the app with storage granted and taps the named app in Home's grid; gives the fragment put into root_view. */
    public Fragment open(String name) {
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        h.launch();
        h.until(() -> row(name) != null, 30000);
        LocalBroadcastManager.getInstance(h.activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                completed++;
            }
        }, new IntentFilter("DOWNLOAD_COMPLETE"));
        row(name).performClick();
        h.until(() -> fragment() != null && fragment().isResumed(), 5000);
        return fragment();
    }

    public Fragment fragment() {
        return ((FragmentActivity) h.activity).getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    private View row(String name) {
        if (!(h.activity instanceof ParentActivity)) return null;
        RecyclerView grid = h.activity.findViewById(R.id.apps_recycler);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.app_name);
            if (name.equals(label.getText().toString())) return grid.getChildAt(i);
        }
        return null;
    }

    public static void copy(String text) {
        AppHarness.app().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** Clicks the view of the open downloader and runs the looper a little. */
    public void click(int id) {
        fragment().requireView().findViewById(id).performClick();
        h.until(() -> false, 200);
    }

    /** Whether the "link is ready" tooltip shows in a window of its own. */
    public static boolean tooltipShown() {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (AppHarness.texts(window).contains("Your link is ready. Tap Download!")) return true;
        }
        return false;
    }

    /** Runs until DOWNLOAD_COMPLETE is broadcast; gives the files then in the SaveIt folder. */
    public File[] awaitDownload() {
        h.until(() -> completed > 0, 20000);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SaveIt").listFiles();
        return saved == null ? new File[0] : saved;
    }
}
