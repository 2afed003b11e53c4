package zalnonix.storystalker.privateprofile.ui.activity

import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject
import zalnonix.storystalker.privateprofile.R
import zalnonix.storystalker.privateprofile.model.InstaUserModel
import zalnonix.storystalker.privateprofile.utils.AccountsUtil
import zalnonix.storystalker.privateprofile.utils.VolleyRequestUtil

class LoginWebViewActivity : BaseActivity() {

    private var isFetching = false

    override fun getContentViewResourceId(): Int = R.layout.activity_login_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Cookies are checked after every page load, since login spans several pages. Nothing
            // happens until both cookies exist.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                checkCookies()
            }
        }
        webView.loadUrl(LOGIN_URL)
    }

    private fun checkCookies() {
        // Returns early when no cookie is set for the domain.
        val cookies = CookieManager.getInstance().getCookie("https://www.instagram.com") ?: return
        val sessionId = getCookieValue(cookies, "sessionid")
        val userId = getCookieValue(cookies, "ds_user_id")
        // isFetching blocks a second request while one is in flight. It is cleared on failure, so
        // the next page load retries.
        if (sessionId == null || userId == null || isFetching) return
        isFetching = true
        VolleyRequestUtil.init(this).get(
            "https://i.instagram.com/api/v1/users/$userId/info/",
            InstaUserModel(ds_user_id = userId, sessionid = sessionId),
            object : VolleyRequestUtil.RequestCompleteListener {
                override fun onResponse(isSuccessful: Boolean, response: JSONObject?) {
                    val user = response?.optJSONObject("user")
                    if (!isSuccessful || user == null) {
                        isFetching = false
                        return
                    }
                    AccountsUtil.setActiveAccount(
                        InstaUserModel(
                            user.optString("username"),
                            user.optString("profile_pic_url"),
                            userId,
                            sessionId
                        )
                    )
                    // Only a successful response sets RESULT_OK and closes the screen. Otherwise
                    // the screen stays open for another attempt.
                    setResult(RESULT_OK)
                    finish()
                }
            })
    }

    private fun getCookieValue(cookies: String, name: String): String? {
        for (cookie in cookies.split(";")) {
            // Splits on the first "=" only, so a value containing "=" stays whole. An empty value
            // counts as missing.
            val parts = cookie.trim().split("=", limit = 2)
            if (parts.size == 2 && parts[0] == name && parts[1].isNotEmpty()) {
                return parts[1]
            }
        }
        return null
    }

    companion object {
        private const val LOGIN_URL = "https://www.instagram.com/accounts/login/"
    }
}
