package app.home

import com.drasavik.reeldownload.SnackDownaloderActivity

internal class LocationFetchListener<T>(private val activity: SnackDownaloderActivity) : d.b.c.k_2.b<T> {
    override fun a(response: T) {
        // The response is taken as a plain IP string.
        val ip = response as String
        val location = PrefsHelper.getInstance(activity.mContext).prefs.getString("user_location", "")
        // Look up the location only once; it is cached in the preferences.
        if (location.isEmpty()) {
            f.t.x.N(activity.mContext)
                .a(IpLocationRequest(activity, ip, "http://demo.ip-api.com/json/" + ip + "?fields=16510975&lang=en", null, LocationResponseListener(activity), LocationErrorIgnorer))
        }
    }

}
