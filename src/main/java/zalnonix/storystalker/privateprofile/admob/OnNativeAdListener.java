/*
 * Callback through which the implementer returns the TemplateView to use for a native ad.
 */
package zalnonix.storystalker.privateprofile.admob;

import zalnonix.google.android.ads.nativetemplates.TemplateView;

public interface OnNativeAdListener {
    TemplateView onTemplateView();
}
