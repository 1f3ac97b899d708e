// Stand-in for the Google Play services client: parcel helper.
package com.google.android.gms.internal;

import android.os.IInterface;
import android.os.Parcel;

public final class he {
    public static void a(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
