/*
 * Handles the IP location JSON by subscribing to messaging topics named after the country and the
 * city, then storing both in preferences. The country is written last under user_location, which
 * LocationFetchListener reads to decide whether another lookup is needed.
 */
package app.home

import com.google.firebase.messaging.FirebaseMessaging
import com.android.volley.Response
import com.drasavik.reeldownload.SnackDownaloderActivity
import org.json.JSONObject

internal class LocationResponseListener<T>(private val activity: SnackDownaloderActivity) : Response.Listener<T> {
    override fun onResponse(response: T) {
        val result = response as JSONObject
        try {
            // getString throws JSONException when city or country is missing; the catch below then
            // skips everything, so user_location stays empty and a later response tries again.
            val city = result.getString("city")
            val country = result.getString("country")

            // Topic names allow only [a-zA-Z0-9-_.~%], so other characters become "_".
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(country))
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(city))
            var editor = PrefsHelper.getInstance(activity.mContext).prefs.edit()
            editor.putString("user_location_city", city)
            // commit writes synchronously, so the city is saved before the country is.
            editor.commit()
            editor = PrefsHelper.getInstance(activity.mContext).prefs.edit()
            editor.putString("user_location", country)
            editor.commit()
        } catch (e: Exception) {

        }
    }

}

/** The place name as a valid topic name: "New Delhi" becomes "New_Delhi". */
fun topicName(place: String) = place.replace(Regex("[^a-zA-Z0-9-_.~%]"), "_")
