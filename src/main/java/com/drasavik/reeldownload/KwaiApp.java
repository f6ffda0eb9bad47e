/*
 * Application subclass that, on process start, stores itself in a static field, then initializes
 * the Audience Network ads SDK and RemoteConfigHelper.
 */
package com.drasavik.reeldownload;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

import app.home.RemoteConfigHelper;

public class KwaiApp extends Application {
    public static KwaiApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AudienceNetworkAds.initialize(this);
        RemoteConfigHelper.init(this);
    }
}
