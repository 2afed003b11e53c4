/*
 * Holds the entitlement name checked after purchase and restore, and the slider's timing in
 * milliseconds.
 */
package zalnonix.storystalker.privateprofile.market;

public class MarketConf {
    //RevenueCat
    public static String API_KEY = "YOUR_REVENUECAT_API_KEY";
    public static String PRO_ENTITLEMENT = "ProSubs";
    //Slider durations
    public static long SLIDER_DELAY = 1800;
    public static long SLIDER_PERIOD = 1800;
}
