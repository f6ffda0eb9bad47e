/*
 * Opens PlayerScreenNoti for a JSON answer, passing its uid as the url extra along with its topic,
 * and setting local and share to false.
 */
package app.home

import android.content.Intent
import com.android.volley.Response
import com.drasavik.reeldownload.PlayerScreenNoti
import com.drasavik.reeldownload.SnackDownaloderActivity
import org.json.JSONObject

internal class PlayerLaunchListener<T>(private val activity: SnackDownaloderActivity) : Response.Listener<T> {
    override fun onResponse(response: T) {
        val result = response as JSONObject
        val intent = Intent(activity.mContext, PlayerScreenNoti::class.java)
        // A missing uid or topic throws JSONException, which nothing here catches.
        val uid = result.getString("uid")
        val topic = result.getString("topic")
        intent.putExtra("local", false)
        intent.putExtra("topic", topic)
        intent.putExtra("share", false)
        intent.putExtra("url", uid)
        activity.mContext.startActivity(intent)
    }

}
