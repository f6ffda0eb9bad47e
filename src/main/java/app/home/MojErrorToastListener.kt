package app.home

import android.util.Log
import android.widget.Toast
import com.android.volley.VolleyError
import com.drasavik.reeldownload.MojDownaloderActivity

internal class MojErrorToastListener(private val activity: MojDownaloderActivity) : d.b.c.k_2.a {
    /**
     * The error is logged under RESPONSE1 and a short toast is shown, with no retry.
     */
    override fun a(error: VolleyError) {
        Log.d("RESPONSE1", error.toString())
        Toast.makeText(activity.appContext, "Still error aa rhaa! :(", Toast.LENGTH_SHORT).show()
    }

}
