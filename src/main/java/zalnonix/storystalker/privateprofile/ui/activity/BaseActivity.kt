package zalnonix.storystalker.privateprofile.ui.activity

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * A generic Activity class for all the Activities in the app.
 *
 */
abstract class BaseActivity : AppCompatActivity(){

    @LayoutRes
    abstract fun getContentViewResourceId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewResourceId())
    }

    override fun onResume() {
        super.onResume()

    }
}
