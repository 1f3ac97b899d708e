// Stand-in for Facebook's ads client: banner sizes.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
