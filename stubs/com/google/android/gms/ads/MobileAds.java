// Stand-in for the ad SDK's MobileAds (not served here; ad services are not rebuilt).
// There is no ad network here: initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
