/*
 * Volley error listener that ignores every error, for requests whose failure needs no reaction.
 */
package app.network

import com.android.volley.Response
import com.android.volley.VolleyError

object NoOpErrorListener : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) {
        //needs no error handling
    }
}
