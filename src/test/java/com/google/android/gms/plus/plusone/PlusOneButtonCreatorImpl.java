/*
 * Test binder that records each request in the static request field and replies with a new
 * TextView reading "remote +1".
 */
package com.google.android.gms.plus.plusone;

import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.widget.TextView;

import com.google.android.gms.dynamic.a;
import com.google.android.gms.dynamic.c;

/** Plays the Google Play services app's creator: a binder reached only through transact. */
public class PlusOneButtonCreatorImpl extends Binder {
    public static String request;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        // Throws SecurityException unless the parcel starts with this interface token, so the
        // caller must write it first.
        data.enforceInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
        Context context = (Context) c.a(a.a_2.a(data.readStrongBinder()));
        request = code + " " + data.readInt() + " " + data.readInt() + " " + data.readString() + " " + data.readInt();
        TextView view = new TextView(context);
        view.setText("remote +1");
        // The reply must start with the no-exception marker before the binder, because the caller
        // reads it in that order.
        reply.writeNoException();
        reply.writeStrongBinder(c.a(view).asBinder());
        return true;
    }
}
