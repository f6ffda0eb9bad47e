/*
 * Treats the reply body as a country string and passes it, with the service, to
 * CopyListnerService.fetchUserLocation.
 */
package app.network

import com.android.volley.Response
import com.drasavik.reeldownload.services.CopyListnerService

class ServiceResponseListener<T>(private val service: CopyListnerService) :
    Response.Listener<T> {
    override fun onResponse(response: T) {
        val country = response as String
        CopyListnerService.fetchUserLocation(service, country)
    }

}
