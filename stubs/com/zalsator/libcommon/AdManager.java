// Stand-in for the ad manager and the interstitial hooks: no banner, promo or interstitial is
// served.
package com.zalsator.libcommon;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.d;

public class AdManager {
    // The holder stays empty.
    public void loadBanner(Activity activity, d size, AdSize facebookSize, String placementId, View holder, AdBuilder.AdListener listener) {
    }

    public void refreshBanner() {
    }

    // With no promo to show, the holder gets the given visibility.
    public void showPromo(LinearLayout holder, int layout, int visibility) {
        holder.setVisibility(visibility);
    }

    public static void onInterstitialHook(Activity activity, String hook) {
        Log.d("AdManager", hook + " " + activity.getLocalClassName());
    }
}
