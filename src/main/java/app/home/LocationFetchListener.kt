/*
 * Takes a string response and, when no country is cached yet, starts the IP location lookup. The
 * lookup's JSON answer goes to LocationResponseListener, and its errors are ignored.
 */
package app.home

import com.android.volley.Response
import com.android.volley.toolbox.Volley
import com.drasavik.reeldownload.SnackDownaloderActivity

internal class LocationFetchListener<T>(private val activity: SnackDownaloderActivity) : Response.Listener<T> {
    override fun onResponse(response: T) {
        // Any response that is not a String throws ClassCastException; the string becomes the path
        // segment of the lookup URL.
        val ip = response as String
        // user_location holds the country stored by LocationResponseListener, so an empty value
        // means no lookup has succeeded yet.
        val location = PrefsHelper.getInstance(activity.mContext).prefs.getString("user_location", "")
        // Look up the location only once; it is cached in the preferences.
        if (location.isEmpty()) {
            Volley.newRequestQueue(activity.mContext)
                .add(IpLocationRequest(activity, ip, "http://demo.ip-api.com/json/" + ip + "?fields=16510975&lang=en", null, LocationResponseListener(activity), LocationErrorIgnorer))
        }
    }

}
