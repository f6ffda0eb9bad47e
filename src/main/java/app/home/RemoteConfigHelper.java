package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.drasavik.reeldownload.KwaiApp;

import josh.video.download.without.watermark.R;

/**
 * Looks up config values by the resource's entry name. Firebase Remote Config is tried first, with
 * the string resource as the fallback.
 */
public class RemoteConfigHelper {

  public static Context appContext;

  /**
   * True only when the value reads "true", ignoring case; "TRUE" gives true, "yes" or "1" give
   * false. A missing resource gives false.
   */
  public static boolean hasBooleanResource(int resourceId) {

    // KwaiApp.instance must be set before any getter here is called.
    final Resources resources = KwaiApp.instance.getResources();

    String key;
    try {
      // The entry name is the remote key: R.string.enablePicasso gives "enablePicasso".
      key = resources.getResourceEntryName(resourceId);
    } catch (Resources.NotFoundException e) {
      Log.d("REMOTE_CONFIG", e.getMessage(), e);
      return false;
    }

    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    String value = remoteConfig.getString(key);
    // An empty value means remote config has nothing for this key, so the XML resource is used.
    if ((value == null || value.equals(""))) {
      value = resources.getString(resourceId);
    }
    return Boolean.valueOf(value);
  }

  /**
   * Returns the int value of the given resource. The value is fetched from the remote config,
   * falling back to the XML resource when the remote value is empty.
   *
   * @param resourceId The resource whose integer value we need to get
   * @return The int value of the resource. If the resource is missing or its value is not an int,
   * logs a message and returns 0 .
   */
  public static int getIntResource(int resourceId) {

    final Resources resources = KwaiApp.instance.getResources();

    String key;
    try {
      key = resources.getResourceEntryName(resourceId);
    } catch (Resources.NotFoundException e) {
      Log.d("REMOTE_CONFIG", e.getMessage(), e);
      return 0;
    }

    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    String value = remoteConfig.getString(key);
    if ((value == null || value.equals(""))) {
      value = resources.getString(resourceId);
    }
    try {
      // Parses decimal text only: "12" gives 12, while "1.5" or "" fall into the catch.
      return Integer.valueOf(value);
    } catch (NumberFormatException e) {
      Log.d("REMOTE_CONFIG", e.getMessage(), e);
      return 0;
    }
  }

  /**
   * Returns the String value of the given resource. The value is fetched from the remote config,
   * falling back to the XML resource when the remote value is empty.
   *
   * @param resourceId The resource whose string value we need to get
   * @return The String value of the resource. If the resource is missing, logs a message and
   * returns an empty string "" .
   */
  public static String getStringResource(int resourceId) {

    final Resources resources = KwaiApp.instance.getResources();

    String key;
    try {
      key = resources.getResourceEntryName(resourceId);
    } catch (Resources.NotFoundException e) {
      Log.d("REMOTE_CONFIG", e.getMessage(), e);
      return "";
    }

    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    String value = remoteConfig.getString(key);
    if ((value == null || value.equals(""))) {
      value = resources.getString(resourceId);
    }

    return value;
  }

  /**
   * Must run before the getters can see remote values. It sets the XML defaults and starts an
   * asynchronous fetch.
   */
  public static void init(Context appContext) {
    RemoteConfigHelper.appContext = appContext;

    final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    final FirebaseRemoteConfigSettings configSettings =
        new FirebaseRemoteConfigSettings.Builder().build();
    remoteConfig.setConfigSettings(configSettings);
    remoteConfig.setDefaults(R.xml.remote_config_defaults);

    // cache expiration in seconds
    long cacheExpiration = 60 * 60 * 2; // 2 hours

    SharedPreferences sharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(RemoteConfigHelper.appContext);

    // Developer mode or the CONFIG_STALE flag forces a fetch with expiration 0. The flag is
    // cleared right away, so only this init is forced.
    if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()
        || sharedPreferences.getBoolean("CONFIG_STALE", false)) {
      cacheExpiration = 0;
      Log.d("REMOTE_CONFIG", "GOT_LATEST_VAL true");
      PreferenceManager.getDefaultSharedPreferences(RemoteConfigHelper.appContext)
          .edit()
          .putBoolean("CONFIG_STALE", false)
          .apply();
    } else {
      Log.d("REMOTE_CONFIG", "GOT_LATEST_VAL false");
    }

    // Values fetched within 7200 seconds come from the cache. Until the listener activates new
    // values, getters see the previous ones or the defaults.
    final Task<Void> voidTask = remoteConfig.fetch(cacheExpiration);
    voidTask.addOnCompleteListener(new RemoteConfigFetchListener(remoteConfig));
  }
}
