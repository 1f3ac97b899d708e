// Stand-in for the Google Play services client: an object handed across a binder.
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface a extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    final class a_2 {
        public static a a(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a ? (a) local : new a() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
