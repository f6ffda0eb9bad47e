package app.home

import com.android.volley.VolleyError

/**
 * Failed lookups write nothing, so user_location stays empty and a later fetch tries again.
 */
internal object LocationErrorIgnorer : d.b.c.k_2.a {
    override fun a(error: VolleyError) {

    }

}
