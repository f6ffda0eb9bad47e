/*
 * A shared Volley error listener that drops every error and does nothing.
 */
package app.home

import com.android.volley.Response
import com.android.volley.VolleyError

internal object GenericErrorIgnorer : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {

    }

}
