// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds: no ads are served, so there
// is nothing to initialise.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
