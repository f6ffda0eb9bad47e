/*
 * Error listener for the location lookup that discards every failure.
 */
package app.home

import com.android.volley.Response
import com.android.volley.VolleyError

internal object LocationErrorIgnorer : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {

    }

}
