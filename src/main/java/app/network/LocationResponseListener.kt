/*
 * Handles a JSON location reply. It subscribes the device to messaging topics built from the
 * country and city, and stores both values in shared preferences.
 */
package app.network

import app.home.PrefsHelper
import app.home.topicName
import com.android.volley.Response
import com.google.firebase.messaging.FirebaseMessaging
import com.drasavik.reeldownload.services.CopyListnerService
import org.json.JSONObject

class LocationResponseListener<T>(private val service: CopyListnerService) :
    Response.Listener<T> {
    override fun onResponse(response: T) {
        val json = response as JSONObject
        // A missing "city" or "country" field throws before any subscription or save, and the
        // catch swallows it.
        try {
            val city = json.getString("city")
            val country = json.getString("country")
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(country))
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(city))
            // Each line opens a fresh editor, and commit writes synchronously on the calling
            // thread.
            PrefsHelper.getInstance(service.applicationContext).prefs.edit().putString("user_location_city", city).commit()
            PrefsHelper.getInstance(service.applicationContext).prefs.edit().putString("user_location", country).commit()
        } catch (ignored: Exception) {}
    }

}
