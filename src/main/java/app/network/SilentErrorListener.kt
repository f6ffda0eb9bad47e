/*
 * Volley error listener that drops every error without logging or any other effect.
 */
package app.network

import com.android.volley.Response
import com.android.volley.VolleyError

object SilentErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        //needs no error handling
    }
}
