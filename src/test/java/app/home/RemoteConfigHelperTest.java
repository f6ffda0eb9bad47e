/*
 * Robolectric tests of RemoteConfigHelper, which looks values up by the entry name of a string
 * resource. They check the configured boolean, int and string values after app start. A name with
 * no remote entry falls back to the resource's own XML text. A value that doesn't parse or an id
 * with no resource gives false, 0 or "". Each fetch logs GOT_LATEST_VAL under REMOTE_CONFIG, and a
 * CONFIG_STALE flag in the default preferences makes init run one more fetch and clear the flag.
 */
package app.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import josh.video.download.without.watermark.R;

/** Remote config values by entry name, their fallbacks and parsing, and the forced fetch. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHelperTest {

    static List<String> configLogs() {
        // Only the message text of each REMOTE_CONFIG log line is kept, in logging order.
        return ShadowLog.getLogsForTag("REMOTE_CONFIG").stream().map(i -> i.msg).collect(Collectors.toList());
    }

    @Test
    public void appStartGivesTheConfiguredValuesByEntryName() {
        shadowOf(getMainLooper()).idle(); // the fetch started by the app's init completes (it fails here)
        assertTrue(RemoteConfigHelper.hasBooleanResource(R.string.inAppReviewV2));
        assertEquals(50, RemoteConfigHelper.getIntResource(R.string.minimumPerForSubscribe));
        assertEquals(".dat", RemoteConfigHelper.getStringResource(R.string.ext));
        assertEquals(List.of("GOT_LATEST_VAL false"), configLogs()); // 2 h cache, nothing activated
    }

    @Test
    public void emptyRemoteValuesFallBackToTheResourceAndBadValuesParseToDefaults() {
        // app_name has no remote entry, so its XML text "SaveIt" is read
        assertEquals("SaveIt", RemoteConfigHelper.getStringResource(R.string.app_name));
        assertFalse(RemoteConfigHelper.hasBooleanResource(R.string.app_name));
        assertEquals(0, RemoteConfigHelper.getIntResource(R.string.ext)); // ".dat" is no int
        // Adding 0xfff to a real id gives an id with no resource behind it.
        int missing = R.string.app_name + 0xfff;
        assertFalse(RemoteConfigHelper.hasBooleanResource(missing));
        assertEquals(0, RemoteConfigHelper.getIntResource(missing));
        assertEquals("", RemoteConfigHelper.getStringResource(missing));
    }

    @Test
    public void staleConfigForcesOneFetchWithoutCache() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Committed before init so that init sees the flag.
        prefs.edit().putBoolean("CONFIG_STALE", true).commit();
        RemoteConfigHelper.init(RuntimeEnvironment.getApplication());
        shadowOf(getMainLooper()).idle();
        assertFalse(prefs.getBoolean("CONFIG_STALE", true));
        // The first line is from the fetch the app's own start runs. The forced fetch adds the
        // second.
        assertEquals(List.of("GOT_LATEST_VAL false", "GOT_LATEST_VAL true"), configLogs());
    }
}
