// Stand-in for the ads initialisation: there is nothing to set up, so it reports done at once.
package com.google.android.gms.ads;

import android.content.Context;

import app.overlay.AdInitializer;

public final class MobileAds {

    public static void a(Context context, AdInitializer listener) {
        listener.initialize();
    }
}
