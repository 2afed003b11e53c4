/*
 * Callback that receives a boolean state together with a Rewarded value for each rewarded-ad
 * event.
 */
package zalnonix.storystalker.privateprofile.admob;

public interface OnRewardedAdListener {
    void onAdListener(boolean state, Rewarded rewarded);
}
