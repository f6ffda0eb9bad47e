package app.home

import android.util.Log
import android.view.View
import android.widget.Toast
import com.android.volley.Response
import com.android.volley.VolleyError
import com.drasavik.reeldownload.MojDownaloderActivity

internal class MojErrorToastListener(private val activity: MojDownaloderActivity) : Response.ErrorListener {
    /**
     * The error is logged under RESPONSE1, a short toast is shown and the loading indicator is
     * hidden, with no retry.
     */
    override fun onErrorResponse(error: VolleyError) {
        Log.d("RESPONSE1", error.toString())
        Toast.makeText(activity.mContext, "Still error aa rhaa! :(", Toast.LENGTH_SHORT).show()
        activity.binding.loadingVideo.visibility = View.GONE
    }

}
