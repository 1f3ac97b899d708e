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

    private boolean autoRefresh;
    private NativeAdView.Type adType;
    private String placementId;

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setAdType(NativeAdView.Type adType) {
        this.adType = adType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void bindTo(LinearLayout holder, Activity activity, AdListener listener) {
        listener.onAdResult(false, holder);
    }
}
