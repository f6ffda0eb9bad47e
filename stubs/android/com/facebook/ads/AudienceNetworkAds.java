// Stand-in for Facebook Audience Network's start-up: no ad network here, so there is nothing to set up.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public final class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
        Log.i("AudienceNetworkAds", "no ad network here: ads answer no fill");
    }
}
