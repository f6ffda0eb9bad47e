package com.drasavik.reeldownload;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.toolbox.Volley;

import josh.video.download.without.watermark.R;

public class SplashScreen extends AppCompatActivity {

    /**
     * Re-issues the config request on the given screen with the given URL.
     */
    public static void retryFetchConfig(SplashScreen splashScreen, String url) {
        splashScreen.fetchConfig(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        fetchConfig("https://s3.ap-south-1.amazonaws.com/config-host.example/config.json");
    }
    /**
     * Fetches the JSON config. It stores its values in prefs, then shows a block dialog, a forced
     * upgrade, an optional update, or moves on to ParentActivity.
     */
    public final void fetchConfig(String url){
        // method 0 = GET
        JsonObjectRequest jsObjRequest3 = new JsonObjectRequest(0, url, null, new SplashScreenHost(this), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure retries with this second URL and shows another toast. If that URL
                // keeps failing, it retries with no limit.
                fetchConfig("https://config-host.example/config.json");
                Toast.makeText(getApplicationContext(), "Please check your internet!", Toast.LENGTH_SHORT).show();
            }
        });

        Volley.newRequestQueue(getApplicationContext()).add(jsObjRequest3);
    }
}
