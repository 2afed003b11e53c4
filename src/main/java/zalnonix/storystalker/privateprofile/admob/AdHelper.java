package zalnonix.storystalker.privateprofile.admob;

import android.content.Context;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Static helper. init must run first; until then showInterstitialAd and loadNativeAd do nothing.
 */
public class AdHelper {
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";

    private static Context appContext;
    private static InterstitialAd interstitialAd;

    public static void init(Context context) {
        // Stores the application context, so this static field never holds an activity.
        appContext = context.getApplicationContext();
        MobileAds.initialize(appContext);
        interstitialAd = new InterstitialAd(appContext);
        interstitialAd.setAdUnitId(INTERSTITIAL_ID);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    private static void loadInterstitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each call adds another AdView to the container.
     */
    public static void loadBannerAd(LinearLayout container, AdSize adSize) {
        AdView adView = new AdView(container.getContext());
        adView.setAdUnitId(BANNER_ID);
        adView.setAdSize(adSize);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitialAd() {
        // If no ad is loaded yet, this returns without waiting for one.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public static void loadNativeAd(OnNativeAdListener listener) {
        if (appContext == null) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(appContext, NATIVE_ID)
                .forUnifiedNativeAd(ad -> listener.onTemplateView().setNativeAd(ad))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
