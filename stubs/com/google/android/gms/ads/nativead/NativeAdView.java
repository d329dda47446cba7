// Stand-in for the AdMob SDK's com.google.android.gms.ads.nativead.NativeAdView (play-services-ads is not served here).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view that holds a native ad's asset views. It only keeps the references it is given.
 */
public class NativeAdView extends FrameLayout {

    private View headline_view;
    private View body_view;
    private NativeAd native_ad;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        this.headline_view = view;
    }

    public void setBodyView(View view) {
        this.body_view = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.native_ad = nativeAd;
    }
}
