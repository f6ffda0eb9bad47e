/*
 * Splash activity that fetches a remote JSON config with Volley and decides whether the app may
 * continue. If "s" is -1, a non-cancelable alert shows the server's text. Otherwise the built-in
 * version 44 is checked against "mV" to force an upgrade and against "v" to offer an optional one.
 * If neither applies, many config strings are written into PrefsHelper's shared preferences and
 * ParentActivity is started. A network error retries against a second URL.
 */
package com.drasavik.reeldownload;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.VolleyError;

import app.home.ExitOnClickListener;
import app.home.OpenParentActivityListener;
import app.home.PrefsHelper;
import app.home.RateDialogListener;
import app.home.RateDialogRetryListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import josh.video.download.without.watermark.R;

import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    /**
     * Static entry point that lets other classes re-run the config request on a given splash
     * instance.
     */
    public static void retryFetchConfig(SplashScreen splashScreen, String url) {
        splashScreen.fetchConfig(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Primary config location; the error listener switches to the fallback URL.
        fetchConfig("https://s3.ap-south-1.amazonaws.com/config-host.example/config.json");
    }
    public final void fetchConfig(String url){
        JsonObjectRequest configRequest = new JsonObjectRequest(Request.Method.GET, url, null, new SplashScreenHost(this) {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt/getString throw JSONException on a missing key; the outer catch only
                    // logs it, so the splash stays on screen with no dialog or navigation.
                    int status = response.getInt("s");
                    String message = "";
                    final String aPackage = response.getString("package");
                    // The package value is stored before the status check, so every branch,
                    // including the update dialogs, can use it.
                    SharedPreferences.Editor editor = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                    editor.putString("package_config", aPackage);
                    editor.commit();
                    if (status == -1) {
                        message = response.getString("t");
                        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this)
                                .setTitle("Alert")
                                .setMessage(message)
                                .setPositiveButton("OK", new ExitOnClickListener(this));
                        // show() can throw if the activity can no longer host a window; the
                        // failure is only logged.
                        try {
                            builder.setCancelable(false);
                            builder.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // 44 is compared against the minimum and latest versions from the config
                        if (44 < response.getInt("mV")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this)
                                    .setTitle("This version is very Old")
                                    .setMessage("Please upgrade to latest version! Get new exciting features!")
                                    .setPositiveButton("Download", new RateDialogListener(this, aPackage));
                            try {
                                builder.setCancelable(false);
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if (response.getInt("v") > 44) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this)
                                    .setTitle("New update Available")
                                    .setMessage("Get new exciting features!")
                                    .setPositiveButton("Download", new RateDialogRetryListener(this, aPackage))
                                    .setNegativeButton("Later", new OpenParentActivityListener(this));

                            try {
                                builder.setCancelable(false);
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Values are read from the response in several places. "url" is read
                            // only after earlier preferences are committed, so if it is missing,
                            // those earlier writes stay saved but ParentActivity is never started.
                            final String id = response.getString("id");
                            String baseUrl = response.getString("baseUrl");
                            String baseUrl2 = response.getString("baseUrl2");
                            String shareLink = response.getString("shareLink");
                            String clevertap = response.getString("clevertap");
                            String prefix1 = response.getString("prefix1");
                            String prefix2 = response.getString("prefix2");
                            int firstVersion = response.getInt("appFirstVersion");
                            // Each value uses its own editor and a synchronous commit() on the
                            // main thread; all writes go to the same preferences instance.
                            SharedPreferences.Editor editor1 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor1.putInt("first_version", firstVersion);
                            editor1.commit();
                            SharedPreferences.Editor editor6 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor6.putString("prefix1", prefix1);
                            editor6.commit();

                            SharedPreferences.Editor editor7 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor7.putString("prefix2", prefix2);
                            editor7.commit();

                            SharedPreferences.Editor editor4 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor4.putString("clevertap", clevertap);
                            editor4.commit();

                            SharedPreferences.Editor editor2 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor2.putString("base_url", baseUrl);
                            editor2.commit();

                            SharedPreferences.Editor editor9 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor9.putString("base_url_2", baseUrl2);
                            editor9.commit();

                            SharedPreferences.Editor editor3 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor3.putString("youtube_id", id);
                            editor3.commit();

                            String url = response.getString("url");
                            SharedPreferences.Editor editor5 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor5.putString("youtube_url", url);
                            editor5.commit();

                            SharedPreferences.Editor editor8 = PrefsHelper.getInstance(getApplicationContext()).prefs.edit();
                            editor8.putString("share_link", shareLink);
                            editor8.commit();
                            // finish() removes the splash so Back from ParentActivity does not
                            // return to it.
                            SplashScreen.this.startActivity(new Intent(SplashScreen.this, ParentActivity.class));
                            SplashScreen.this.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure, including a failure of this fallback URL itself, issues another
                // request to the fallback URL, so fetching repeats with a toast each time until
                // one response arrives.
                fetchConfig("https://config-host.example/config.json");
                Toast.makeText(getApplicationContext(), "Please check your internet!", Toast.LENGTH_SHORT).show();
            }
        });

        // Each call creates a fresh request queue, so retries do not share a queue with earlier
        // requests.
        Volley.newRequestQueue(getApplicationContext()).add(configRequest);
    }
}
