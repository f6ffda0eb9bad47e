package app.home

import com.drasavik.reeldownload.SnackDownaloderActivity
import org.json.JSONObject

internal class VideoInfoRequest(private val activity: SnackDownaloderActivity, url: String, body: JSONObject?, listener: d.b.c.k_2.b<JSONObject>, errorListener: d.b.c.k_2.a) : d.b.c.n.g_2(url, null, listener, errorListener) {
    /**
     * Params are read from the activity's requestParams on each call.
     */
    public override fun h(): Map<String, String> {
        return activity.requestParams
    }
}
