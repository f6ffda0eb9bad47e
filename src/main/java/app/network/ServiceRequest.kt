/*
 * Volley string request that sends the service's requestParams map as its HTTP headers. The map is
 * read each time Volley asks for headers.
 */
package app.network

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drasavik.reeldownload.services.CopyListnerService
import java.util.ArrayList

class ServiceRequest(
    private val service: CopyListnerService,
    arrayList: ArrayList<*>?,
    tag: String?,
    method: Int,
    url: String,
    listener: Response.Listener<String?>,
    errorListener: Response.ErrorListener
) : StringRequest(
    method,
    url,
    listener,
    errorListener
) {
    override fun getHeaders(): MutableMap<String, String> {
        return service.requestParams
    }
}
