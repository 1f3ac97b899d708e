// Stand-in for the ad glue: no native ad is served, so every holder is reported unfilled.
package com.zalsator.libcommon;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAdView;

public class AdBuilder {
    public interface AdListener {
        void onAdResult(boolean success, View interactiveView);
    }

    public void setAutoRefresh(boolean autoRefresh) {
    }

    public void setAdType(NativeAdView.Type adType) {
    }

    public void setPlacementId(String placementId) {
    }

    public void bindTo(LinearLayout holder, Activity activity, AdListener listener) {
        listener.onAdResult(false, holder);
    }
}
