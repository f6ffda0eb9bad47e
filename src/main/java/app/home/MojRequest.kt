/*
 * A JSON request whose only header is a fixed authority value. Its form parameters are the
 * activity's requestParams, read when Volley asks for them, and method, url, body and listeners
 * pass straight to JsonObjectRequest.
 */
package app.home

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.drasavik.reeldownload.MojDownaloderActivity
import org.json.JSONObject
import kotlin.jvm.internal.Ref

internal class MojRequest(private val activity: MojDownaloderActivity, tag: String, holder: Ref.ObjectRef<String>, method: Int, url: String, body: JSONObject?, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) : JsonObjectRequest(method, url, body, listener, errorListener) {
    public override fun getHeaders(): Map<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["authority"] = "moj-apis.sharechat.com"
        return headerMap
    }

    public override fun getParams(): Map<String, String> {
        return activity.requestParams
    }

}
