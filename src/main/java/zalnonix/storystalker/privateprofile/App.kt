package zalnonix.storystalker.privateprofile

import android.app.Application
import com.revenuecat.purchases.Purchases
import zalnonix.storystalker.privateprofile.admob.AdHelper
import zalnonix.storystalker.privateprofile.market.MarketConf
import zalnonix.storystalker.privateprofile.utils.LocaleHelper
import zalnonix.storystalker.privateprofile.utils.PrefUtil

open class App : Application() {
    /**
     * Runs once per process before any activity. "en" is the language used when none has been
     * persisted.
     */
    override fun onCreate() {
        super.onCreate()
        PrefUtil.init(this)
        LocaleHelper.setLocale(this, LocaleHelper.getPersistedData(this, "en"))
        Purchases.configure(this, MarketConf.API_KEY)
        AdHelper.init(this)
    }
}
