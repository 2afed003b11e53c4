package zalnonix.storystalker.privateprofile.utils

class PremiumUtil {
    companion object {
        private const val KEY_CREDIT = "credit"
        private const val PRO_CREDIT = 12000

        /**
         * Premium once accumulated credit reaches 12000. Credit starts at 0.
         */
        fun isPremium(): Boolean = PrefUtil.getInt(KEY_CREDIT, 0) >= PRO_CREDIT

        fun addCredit(amount: Int) {
            PrefUtil.putInt(KEY_CREDIT, PrefUtil.getInt(KEY_CREDIT, 0) + amount)
        }

        val isVideoAvailable: Boolean
            get() = false
    }
}
