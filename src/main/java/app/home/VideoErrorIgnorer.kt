package app.home

import com.android.volley.VolleyError

/**
 * Errors from the video info request are dropped without feedback.
 */
internal object VideoErrorIgnorer : d.b.c.k_2.a {
    override fun a(error: VolleyError) {

    }

}
