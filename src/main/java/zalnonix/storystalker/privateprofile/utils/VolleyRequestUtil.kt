package zalnonix.storystalker.privateprofile.utils

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject
import zalnonix.storystalker.privateprofile.model.InstaUserModel

class VolleyRequestUtil private constructor(private val context: Context) {

    /**
     * The listener gets (true, body) on success and (false, null) on any error.
     */
    fun get(url: String, account: InstaUserModel?, listener: RequestCompleteListener) {
        val request = object : JsonObjectRequest(Request.Method.GET, url, null,
            Response.Listener<JSONObject> { listener.onResponse(true, it) },
            Response.ErrorListener { listener.onResponse(false, null) }) {
            // Headers are built when Volley sends the request, not when it is created. Without an
            // account, no cookie is sent.
            override fun getHeaders(): Map<String, String> {
                val headers = HashMap<String, String>()
                headers["User-Agent"] = USER_AGENT
                if (account != null) {
                    // The two cookie values are joined by ';' with no space.
                    headers["Cookie"] = "ds_user_id=" + account.ds_user_id + ";sessionid=" + account.sessionid
                }
                return headers
            }
        }
        MySingleton.getInstance(context).addToRequestQueue(request)
    }

    interface RequestCompleteListener {
        fun onResponse(isSuccessful: Boolean, response: JSONObject?)
    }

    companion object {
        private const val USER_AGENT =
            "Instagram 9.5.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+"

        /**
         * Each init makes a new wrapper, but requests still go to MySingleton's shared queue.
         */
        fun init(context: Context): VolleyRequestUtil = VolleyRequestUtil(context)
    }
}
