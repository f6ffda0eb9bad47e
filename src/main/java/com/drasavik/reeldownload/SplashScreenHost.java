package com.drasavik.reeldownload;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The config response listener of SplashScreen.fetchConfig. It holds the splash activity that the
 * dialog button listeners read as {@code activity}.
 */
public abstract class SplashScreenHost implements Response.Listener<JSONObject> {
    public final SplashScreen activity;

    public SplashScreenHost(SplashScreen activity) {
        this.activity = activity;
    }
}
