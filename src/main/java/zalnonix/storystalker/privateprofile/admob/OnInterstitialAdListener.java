/*
 * Callback that receives a boolean state together with the interstitial ad event that occurred.
 */
package zalnonix.storystalker.privateprofile.admob;

public interface OnInterstitialAdListener {
    void onAdListener(boolean state, Interstitial interstitial);
}
