// Stand-in for the Google Play services client: wraps an object as a binder and unwraps it again.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;

public final class c extends Binder implements a {
    private final Object object;

    private c(Object object) {
        this.object = object;
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    public static a a(Object object) {
        return new c(object);
    }

    public static Object a(a wrapper) {
        IBinder binder = wrapper.asBinder();
        if (binder instanceof c) {
            return ((c) binder).object;
        }
        throw new IllegalArgumentException("not a wrapped object of this process");
    }
}
