// Stand-in for the AdMob banner size (an ad service, not rebuilt here): no banner is shown, so
// the size carries no dimensions.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
