/*
 * Takes a location JSON response, subscribes the device to push topics for its country and city,
 * and saves both in shared prefs for later requests to read. The listener is tied to a
 * PlayerScreenNoti only for that object's application context.
 */
package app.home

import com.android.volley.Response
import com.google.firebase.messaging.FirebaseMessaging
import com.drasavik.reeldownload.PlayerScreenNoti
import org.json.JSONObject

class NotiLocationResponseListener<T: JSONObject>(val noti: PlayerScreenNoti): Response.Listener<T> {
    override fun onResponse(response: T) {
        try{
            // getString throws JSONException when "city" or "country" is missing. The empty catch
            // then drops the whole response, so no topic is subscribed and nothing is saved.
            val city: String = response.getString("city")
            val countryCode = response.getString("country")
            // Topics are subscribed before the prefs are written, under valid topic names.
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(countryCode))
            FirebaseMessaging.getInstance().subscribeToTopic(topicName(city))
            // Each commit writes synchronously, and the city is saved before the country code.
            PrefsHelper.getInstance(noti.applicationContext).prefs.edit().putString("user_location_city",city).commit()
            PrefsHelper.getInstance(noti.applicationContext).prefs.edit().putString("user_location",countryCode).commit()
        }catch (ex:Exception){

        }
    }
}
