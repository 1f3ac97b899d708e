// Stand-in for the Google Play services client: the +1 button creator interface.
package com.google.android.gms.plus.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
    com.google.android.gms.dynamic.a a(com.google.android.gms.dynamic.a wrappedContext, int size, int option, String text, int code) throws RemoteException;
}
