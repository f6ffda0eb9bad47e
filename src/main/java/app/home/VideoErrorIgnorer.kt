/*
 * Error listener for the video info request that discards every failure.
 */
package app.home

import com.android.volley.Response
import com.android.volley.VolleyError

internal object VideoErrorIgnorer : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {

    }

}
