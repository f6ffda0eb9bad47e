/*
 * A JSON request for the IP location lookup. Passing a null body makes Volley send it as GET, and
 * getParams returns an empty map, so no form parameters are added.
 */
package app.home

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.drasavik.reeldownload.SnackDownaloderActivity
import org.json.JSONObject

internal class IpLocationRequest(activity: SnackDownaloderActivity, ip: String, url: String, body: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(url, null, listener, errorListener) {
    public override fun getParams(): Map<String, String> {
        return HashMap()
    }
}
