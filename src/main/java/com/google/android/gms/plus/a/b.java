/*
 * Client proxy for the IPlusOneButtonCreator binder interface: it packs a view request into a
 * Parcel, sends it as transaction 1 and returns the reply's strong binder as a dynamic object.
 */
package com.google.android.gms.plus.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.hc;
import com.google.android.gms.internal.he;

public final class b extends hc implements a {
    b(IBinder binder) {
        super(binder, "com.google.android.gms.plus.internal.IPlusOneButtonCreator");
    }

    @Override
    public final com.google.android.gms.dynamic.a a(com.google.android.gms.dynamic.a wrappedContext, int size, int option, String text, int code) throws RemoteException {
        Parcel data = e_();
        // Parcels have no field tags, so the remote side must read these values in exactly this
        // order.
        he.a(data, wrappedContext);
        data.writeInt(size);
        data.writeInt(option);
        data.writeString(text);
        data.writeInt(code);
        Parcel reply = a(1, data);
        com.google.android.gms.dynamic.a result = com.google.android.gms.dynamic.a.a_2.a(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
