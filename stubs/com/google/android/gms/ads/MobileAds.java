// Stand-in for the ad SDK, which no registry here serves: only the members the app calls. Shows no ads.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls the listener at once on the caller's thread, while the ad SDK initializes in the
        // background and calls back later.
        listener.onInitializationComplete();
    }
}
