package app.home

import com.drasavik.reeldownload.SnackDownaloderActivity

internal class HeaderMapRequest(activity: SnackDownaloderActivity, private val holder: l.i.c.j_2, method: Int, url: String, listener: d.b.c.k_2.b<String>?, errorListener: d.b.c.k_2.a?) : d.b.c.n.j_2(method, url, listener, errorListener) {
    public override fun h(): Map<String, String?> {
        // holder.a is cast to HashMap, so any other map type throws ClassCastException.
        return holder.a as HashMap<String, String?>
    }

}
