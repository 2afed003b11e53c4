package zalnonix.storystalker.privateprofile.listener

/**
 * Two separate choices. Neither passes any data.
 */
interface PremiumPlanListener {
    fun onWatchVideos()
    fun onBuyPremiumPlan()
}
