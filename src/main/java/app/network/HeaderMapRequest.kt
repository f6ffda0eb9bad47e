/*
 * Volley string request whose headers come from a shared reference. The map held in
 * headers.element at the moment Volley asks for headers is the one sent.
 */
package app.network

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drasavik.reeldownload.services.CopyListnerService
import kotlin.jvm.internal.Ref

class HeaderMapRequest(
    service: CopyListnerService,
    private val headers: Ref.ObjectRef<*>,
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
        // The cast requires element to be a HashMap<String, String>. Anything else throws
        // ClassCastException when headers are read.
        return headers.element as HashMap<String, String>
    }
}
