// Ad stand-in: an interstitial that shows no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    public void a(String unitId) {
    }

    public void a(c_2 request) {
    }

    public void a() {
    }
}
