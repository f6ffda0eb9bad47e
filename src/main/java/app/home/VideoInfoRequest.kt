/*
 * A JSON request that Volley sends as GET because the body passed to it is null. Its form
 * parameters are the activity's requestParams, read when Volley asks for them.
 */
package app.home

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.drasavik.reeldownload.SnackDownaloderActivity
import org.json.JSONObject

internal class VideoInfoRequest(private val activity: SnackDownaloderActivity, url: String, body: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(url, null, listener, errorListener) {
    public override fun getParams(): Map<String, String> {
        return activity.requestParams
    }
}
