// Stand-in for the Google Play services ads client: banner sizes.
package com.google.android.gms.ads;

public final class d {
    public static final d g = new d();
}
