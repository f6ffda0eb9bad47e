package app.home

import android.util.Log
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.drasavik.reeldownload.MojDownaloderActivity

internal class MojErrorToastListener(private val activity: MojDownaloderActivity) : Response.ErrorListener {
    /**
     * The error is logged under RESPONSE1 and a short toast is shown, with no retry.
     */
    override fun onErrorResponse(error: VolleyError) {
        Log.d("RESPONSE1", error.toString())
        Toast.makeText(activity.mContext, "Still error aa rhaa! :(", Toast.LENGTH_SHORT).show()
    }

}
