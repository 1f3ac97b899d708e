// Stand-in for Facebook's ads client: native ad view types.
package com.facebook.ads;

public class NativeAdView {
    public enum Type {
        HEIGHT_120
    }
}
