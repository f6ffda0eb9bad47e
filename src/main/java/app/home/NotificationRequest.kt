/*
 * Volley JSON request for the given URL that sends no custom headers. Because a null request body
 * is passed, Volley issues it as a GET.
 */
package app.home

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.drasavik.reeldownload.PlayerScreenNoti
import org.json.JSONObject

class NotificationRequest(noti:PlayerScreenNoti, tag: String, url:String, body: JSONObject?, listener : Response.Listener<JSONObject>,
                          errorListener : Response.ErrorListener) : JsonObjectRequest(url,null, listener, errorListener){
    override fun getHeaders(): MutableMap<String, String> {
        return HashMap<String, String>()
    }
}
