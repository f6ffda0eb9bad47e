package app.home

import com.drasavik.reeldownload.MojDownaloderActivity
import org.json.JSONObject

internal class MojRequest(private val activity: MojDownaloderActivity, tag: String, holder: l.i.c.j_2, method: Int, url: String, body: JSONObject?, listener: d.b.c.k_2.b<JSONObject>, errorListener: d.b.c.k_2.a) : d.b.c.n.g_2(method, url, body, listener, errorListener) {
    /**
     * The headers hold one fixed authority entry, built fresh on each call.
     */
    public override fun g(): Map<String, String> {
        val headerMap = HashMap<String, String>()
        headerMap["authority"] = "moj-apis.sharechat.com"
        return headerMap
    }

    public override fun h(): Map<String, String> {
        // Params come from the activity, as in VideoInfoRequest.
        return activity.requestParams
    }

}
