/*
 * Tests of the Snack downloader fragment, reached by tapping "Snack" on Home just as a user would.
 * Before each test, storage permissions are granted and ANDROID_ID is fixed, the app is launched,
 * and the test waits for ParentActivity to show the label before opening the fragment into
 * root_view. The tests drive the fragment through its WebView's "Android" JavaScript bridge, its
 * WebViewClient, a LocationResponseListener, and its paste, back and download controls. They check
 * saved files, player intents, stored preferences, messaging topics, toasts and dialogs. Bridge
 * calls run on a separate thread, and asynchronous results are polled with h.until and a timeout.
 */
package com.drasavik.reeldownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.home.ErrorDialog;
import app.home.LocationResponseListener;
import app.home.PrefsHelper;
import app.home.SnackJsBridge;

import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import josh.video.download.without.watermark.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Snack downloader (app id 0), opened from Home as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class SnackDownloaderTest {
    /**
     * snack is set by openSnack and replaced each time the fragment is reopened, so it always
     * points at the current instance.
     */
    private final AppHarness h = new AppHarness();
    private SnackDownaloderActivity snack;

    @Before
    public void launch() {
        // Granting storage before launch lets the download path proceed without a permission
        // prompt.
        shadowOf(AppHarness.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A fixed ANDROID_ID makes the devideId query parameter of the loaded page predictable;
        // the first test checks it.
        Settings.Secure.putString(AppHarness.app().getContentResolver(), Settings.Secure.ANDROID_ID, "snack-device");
        h.launch();
        // Waits up to 30000 ms for Home to be showing with a view whose text is exactly "Snack".
        assertTrue(h.until(() -> h.activity instanceof ParentActivity && withText(root(), "Snack") != null, 30000));
        openSnack();
    }

    /** Clicks app id 0 on Home, as the user does. */
    private void openSnack() {
        // The label may not carry the click listener itself, so the loop climbs parents until it
        // finds the view that does.
        View item = withText(root(), "Snack");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        // Waiting for isResumed makes later clicks and bridge calls act on a fully started
        // fragment.
        assertTrue(h.until(() -> current() instanceof SnackDownaloderActivity && current().isResumed(), 10000));
        snack = (SnackDownaloderActivity) current();
    }

    @Test
    public void pageDownloadsTheLinkedVideoAndLooksTheLocationUp() throws Exception {
        WebView web = snack.binding.webView;
        // startsWith is used because more query parameters follow the '&' after devideId.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://webhome.example/saveit/snack/saveItHome.html?devideId=snack-device&"));
        // The receiver is registered before the download starts, so the completion broadcast
        // cannot arrive unseen.
        List<Intent> done = completions();
        SnackJsBridge bridge = (SnackJsBridge) shadowOf(web).getJavascriptInterface("Android");
        // fromPage runs the bridge call off the main thread, as a real page script would.
        fromPage(() -> bridge.downloadVideo("https://sck.io/p/sn101"));
        // Completion and the location lookup happen separately, so the wait covers both: a
        // broadcast received and "India" stored.
        assertTrue(h.until(() -> !done.isEmpty() && "India".equals(prefs("user_location")), 30000));
        assertEquals("Mumbai", prefs("user_location_city"));
        // The name filter ignores other files in SaveIt. Exactly one saveit_*.mp4 of 1997 bytes is
        // expected.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SaveIt").listFiles((d, n) -> n.startsWith("saveit_") && n.endsWith(".mp4"));
        assertEquals(1, saved.length);
        assertEquals(1997, saved[0].length());
        // The loading indicator must be hidden again once the download has finished.
        assertEquals(View.GONE, snack.binding.loadingVideo.getVisibility());
    }

    @Test
    public void pageOpensThePlayerOnTheBackendAnswerAndOnPlayVideo() throws Exception {
        SnackJsBridge bridge = (SnackJsBridge) shadowOf(snack.binding.webView).getJavascriptInterface("Android");
        fromPage(bridge::launchSaveIT);
        // launchSaveIT ends in PlayerScreenNoti, whose intent carries the URL and topic from the
        // backend's answer.
        assertTrue(h.until(() -> h.activity instanceof PlayerScreenNoti, 20000));
        assertEquals("https://videos.example/v/snack-101.mp4", h.activity.getIntent().getStringExtra("url"));
        assertEquals("sn101", h.activity.getIntent().getStringExtra("topic"));
        assertFalse(h.activity.getIntent().getBooleanExtra("share", true));

        // The first player is kept so the next wait needs a different PlayerScreenNoti instance,
        // not the one already open.
        android.app.Activity tv = h.activity;
        fromPage(() -> bridge.playVideo("https://sck.io/p/sn101"));
        assertTrue(h.until(() -> h.activity != tv && h.activity instanceof PlayerScreenNoti, 20000));
        assertEquals("https://videos.example/v/snack-101.mp4", h.activity.getIntent().getStringExtra("url"));
        assertFalse(h.activity.getIntent().getBooleanExtra("local", true));
        assertEquals(View.GONE, snack.binding.loadingVideo.getVisibility());
    }

    /**
     * Error code -2 equals WebViewClient.ERROR_HOST_LOOKUP; the description fits that code.
     */
    static final WebResourceError ERROR = new WebResourceError() {
        public int getErrorCode() { return -2; }
        public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
    };

    /**
     * Builds a minimal GET request with no redirect or gesture. The page flag sets isForMainFrame,
     * which lets an error count as a page error rather than a sub-resource error.
     */
    static WebResourceRequest request(String url, boolean page) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    /** A link no app handles is left alone; an error of the page shows the bundled home. */
    @Test
    public void pageErrorShowsTheBundledHome() {
        WebView web = snack.binding.webView;
        shadowOf(AppHarness.app()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request("nosuchapp://open", true)));
        // The error is reported for the main frame at the currently loaded URL, which makes the
        // client switch to the bundled asset page.
        shadowOf(web).getWebViewClient().onReceivedError(web, request(shadowOf(web).getLastLoadedUrl(), true), ERROR);
        assertEquals("file:///android_asset/home.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A place name with a space is stored and subscribed to as a valid topic name. */
    @Test
    public void spacedPlaceNamesAreStoredAndSubscribed() throws Exception {
        // The listener is built directly on the fragment and fed a JSON answer, so no network
        // lookup is involved.
        new LocationResponseListener<JSONObject>(snack).onResponse(new JSONObject().put("city", "New Delhi").put("country", "India"));
        assertEquals("New Delhi", prefs("user_location_city"));
        // The stored city keeps its space, while the topic name has it replaced by an underscore.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("New_Delhi"));
    }

    /** Paste, resume autofill (Snack links only, on reopening after back), the YouTube refusal and a link the API has no video for. */
    @Test
    public void fieldTakesSnackLinksAndDownloadRefusesOrReportsFailure() {
        // The clipboard is still empty at this point, so pasting only shows a toast.
        snack.binding.pasteCard.performClick();
        assertEquals("Nothing to paste! Please copy again!", ShadowToast.getTextOfLatestToast());

        // A link from another host is copied first. After back and reopen, the field must stay
        // empty.
        copy("https://mojapp.in/@creator/video/101");
        snack.binding.backButton.performClick();
        // Back removes the fragment from root_view; the wait also requires Home's "Snack" label to
        // be visible again.
        assertTrue(h.until(() -> current() == null && withText(root(), "Snack") != null, 10000));
        openSnack();
        assertEquals("", snack.binding.urlEdittext.getText().toString());
        // A Snack link on the clipboard is put into the field automatically when the fragment is
        // reopened.
        copy("https://sck.io/p/sn102");
        snack.binding.backButton.performClick();
        assertTrue(h.until(() -> current() == null && withText(root(), "Snack") != null, 10000));
        openSnack();
        TextView field = snack.binding.urlEdittext;
        assertEquals("https://sck.io/p/sn102", field.getText().toString());

        // Paste accepts any link, even a YouTube one; the refusal only comes from the download
        // button.
        copy("https://www.youtube.com/watch?v=abc");
        snack.binding.pasteCard.performClick();
        assertEquals("https://www.youtube.com/watch?v=abc", field.getText().toString());
        snack.binding.downloadButton.performClick();
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading Youtube videos are not allowed", shadowOf(refusal).getTitle().toString());
        assertEquals(View.GONE, snack.binding.loadingVideo.getVisibility());
        refusal.dismiss();

        field.setText("https://sck.io/p/sn102"); // answered with a link only: no photo for the fragment
        snack.binding.downloadButton.performClick();
        // The indicator is visible straight after the click, before the asynchronous request
        // answers.
        assertEquals(View.VISIBLE, snack.binding.loadingVideo.getVisibility());
        // An answer with no video shows an ErrorDialog, and the indicator is then hidden again.
        assertTrue(h.until(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog, 20000));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, snack.binding.loadingVideo.getVisibility());
    }

    /**
     * Returns the fragment in root_view, or null once back has removed it.
     */
    private androidx.fragment.app.Fragment current() {
        return ((ParentActivity) h.activity).getSupportFragmentManager().findFragmentById(R.id.root_view);
    }

    private View root() {
        return h.activity.getWindow().getDecorView();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given string,
     * or null if none matches.
     */
    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The page calls the bridge on the WebView's own thread. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // join only waits for the call itself; any work it hands to other threads is awaited by
        // the caller with h.until.
        Thread page = new Thread(call, "JavaBridge");
        page.start();
        page.join();
    }

    /**
     * Sets a plain-text clip labelled "link", which the paste and autofill code read.
     */
    private void copy(String text) {
        ((ClipboardManager) AppHarness.app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * Reads from the PrefsHelper singleton's preferences; an unset key gives "".
     */
    private static String prefs(String key) {
        return PrefsHelper.getInstance(AppHarness.app()).prefs.getString(key, "");
    }

    /**
     * The list is filled by the receiver as broadcasts arrive, so callers poll it rather than read
     * it once.
     */
    static List<Intent> completions() {
        List<Intent> done = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppHarness.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                done.add(intent);
            }
        }, new IntentFilter("DOWNLOAD_COMPLETE"));
        return done;
    }
}
