/*
 * Lists the interstitial ad events passed to OnInterstitialAdListener along with a state flag.
 */
package zalnonix.storystalker.privateprofile.admob;

public enum Interstitial {
    ON_AD_LOADED, ON_AD_FAILED_TO_LOAD, ON_AD_OPENED, ON_AD_CLICKED, ON_AD_LEFT_APP, ON_AD_CLOSED;
}
