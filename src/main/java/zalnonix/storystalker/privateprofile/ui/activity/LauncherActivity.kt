package zalnonix.storystalker.privateprofile.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import java.util.regex.Pattern
import zalnonix.storystalker.privateprofile.utils.AccountsUtil

class LauncherActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the part of the sample file name before its first number
        val regex = "[^0-9]*([0-9]+).*"
        val input = "asdadd_sdsd_dsds_2323231_12323.png"

        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(input)
        if (matcher.matches()) {
            val profileId = matcher.group(1)
            val username = input.substring(0,input.indexOf(profileId) - 1)
            Log.d("patternLogs",username)
        }

        updateUI()
    }

    fun getUsername(source: String): String {
        val pattern = Pattern.compile("\\d+")
        val matcher = pattern.matcher(source)
        matcher.find()
        // The name is what stands before the first number, without the "_" that joins them
        return source.subSequence(0, matcher.start()).toString().removeSuffix("_")
    }

    private fun updateUI() {
        Handler().postDelayed({
            if(AccountsUtil.isLoggedIn())
                startActivity(Intent(this, MainActivity::class.java))
            else
                startActivity(Intent(this, LandingActivity::class.java))
            finish()
        }, 100)

    }
}
