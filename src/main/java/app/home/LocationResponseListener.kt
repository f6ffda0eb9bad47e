package app.home

import com.google.firebase.messaging.FirebaseMessaging
import com.android.volley.Response
import com.drasavik.reeldownload.SnackDownaloderActivity
import org.json.JSONObject

internal class LocationResponseListener<T>(private val activity: SnackDownaloderActivity) : Response.Listener<T> {
    override fun onResponse(response: T) {
        val result = response as JSONObject
        // A missing "city" or "country" key throws before any topic or preference is written.
        try {
            val city = result.getString("city")
            val country = result.getString("country")

            // The country and city values are used as topic names exactly as received.
            FirebaseMessaging.getInstance().subscribeToTopic(country)
            FirebaseMessaging.getInstance().subscribeToTopic(city)
            // Each value gets its own editor and a synchronous commit.
            var editor = PrefsHelper.getInstance(activity.mContext).prefs.edit()
            editor.putString("user_location_city", city)
            editor.commit()
            editor = PrefsHelper.getInstance(activity.mContext).prefs.edit()
            editor.putString("user_location", country)
            editor.commit()
        } catch (e: Exception) {

        }
    }

}
