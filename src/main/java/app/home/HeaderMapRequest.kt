/*
 * A Volley string request whose form parameters come from the map held in a shared reference. The
 * map is read only when Volley asks for parameters, so the holder's element can be set after
 * construction as long as it is set before then.
 */
package app.home

import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.drasavik.reeldownload.SnackDownaloderActivity
import kotlin.jvm.internal.Ref

internal class HeaderMapRequest(activity: SnackDownaloderActivity, private val holder: Ref.ObjectRef<*>, method: Int, url: String, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {
    public override fun getParams(): Map<String, String?> {
        // holder.element is cast to HashMap, so any other map type throws ClassCastException.
        return holder.element as HashMap<String, String?>
    }

}
