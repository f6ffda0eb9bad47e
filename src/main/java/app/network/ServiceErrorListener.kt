/*
 * On a failed request, logs the error, cancels the service's notification with id 1091 and clears
 * its downloading flag. VideoResponseListener does the same cleanup when parsing fails.
 */
package app.network

import android.util.Log
import com.android.volley.Response
import com.android.volley.VolleyError
import com.drasavik.reeldownload.services.CopyListnerService

class ServiceErrorListener(private val service: CopyListnerService) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        Log.d("RESPONSE1", error.toString())
        service.notificationManager.cancel(1091)
        service.downloading = false
    }

}
