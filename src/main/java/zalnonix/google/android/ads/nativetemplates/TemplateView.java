package zalnonix.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import zalnonix.storystalker.privateprofile.R;

/**
 * Wraps the native ad layout. The child views are registered with nativeAdView before setNativeAd,
 * so the ad is attached to views it already knows.
 */
public class TemplateView extends LinearLayout {
    private final UnifiedNativeAdView nativeAdView;
    private final TextView headline;
    private final ImageView icon;
    private final Button callToAction;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so this LinearLayout becomes the parent and the findViewById calls
        // below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.native_ad_template, this, true);
        nativeAdView = findViewById(R.id.nativeAdView);
        headline = findViewById(R.id.adHeadline);
        icon = findViewById(R.id.adIcon);
        callToAction = findViewById(R.id.adCallToAction);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        headline.setText(nativeAd.getHeadline());
        callToAction.setText(nativeAd.getCallToAction());
        NativeAd.Image image = nativeAd.getIcon();
        // When an ad has no icon, the icon view keeps whatever drawable it already had.
        if (image != null) {
            icon.setImageDrawable(image.getDrawable());
        }
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setIconView(icon);
        nativeAdView.setCallToActionView(callToAction);
        nativeAdView.setNativeAd(nativeAd);
    }
}
