/*
 * Volley error listener that discards every error without reacting to it.
 */
package app.home

import com.android.volley.Response
import com.android.volley.VolleyError

object NoOpErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {

    }
}
