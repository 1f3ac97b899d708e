// Stand-in for the Google Play services client: loads a remote creator from the Google Play
// services app. Where that app is absent, a(Context) throws.
package com.google.android.gms.dynamic;

import android.content.Context;
import android.os.IBinder;

public abstract class d {
    private final String className;
    private Object remote;

    protected d(String className) {
        this.className = className;
    }

    protected abstract Object a(IBinder binder);

    public final Object a(Context context) throws Exception {
        if (remote == null) {
            Context gms = context.createPackageContext("com.google.android.gms", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            remote = a((IBinder) gms.getClassLoader().loadClass(className).newInstance());
        }
        return remote;
    }
}
