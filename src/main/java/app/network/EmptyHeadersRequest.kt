/*
 * Volley JSON request whose getHeaders returns a new empty map on each call, so no custom headers
 * are added.
 */
package app.network

import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.drasavik.reeldownload.services.CopyListnerService
import org.json.JSONObject
import java.util.HashMap

/**
 * Passing null as the body makes Volley's JsonObjectRequest send a GET.
 */
class EmptyHeadersRequest(
    service: CopyListnerService,
    tag: String?,
    url: String,
    requestBody: JSONObject,
    listener: Response.Listener<JSONObject>,
    errorListener: Response.ErrorListener
) : JsonObjectRequest(
    url,
    null,
    listener,
    errorListener
) {
    override fun getHeaders(): MutableMap<String, String> {
        return HashMap()
    }
}
