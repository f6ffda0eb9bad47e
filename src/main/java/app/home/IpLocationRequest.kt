package app.home

import com.drasavik.reeldownload.SnackDownaloderActivity
import org.json.JSONObject

internal class IpLocationRequest(activity: SnackDownaloderActivity, ip: String, url: String, body: JSONObject?, listener: d.b.c.k_2.b<JSONObject>, errorListener: d.b.c.k_2.a) : d.b.c.n.g_2(url, null, listener, errorListener) {
    /**
     * A new, empty map is returned on every call.
     */
    public override fun h(): Map<String, String> {
        return HashMap()
    }
}
