package app.home

import com.android.volley.VolleyError

/**
 * This shared instance drops every error without logging it.
 */
internal object GenericErrorIgnorer : d.b.c.k_2.a {
    override fun a(error: VolleyError) {

    }

}
