/*
 * Builds a view by asking a remote creator, reached through one static instance whose superclass
 * is given the implementation class name. The static a method wraps the context, calls the creator
 * and unwraps the result as a View. The a(IBinder) override turns a binder into that creator,
 * using a same-process implementation when one exists and a b proxy otherwise.
 */
package com.google.android.gms.plus.a;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.view.View;

import com.google.android.gms.dynamic.d;
import com.google.android.gms.plus.a_2;

public final class c extends d {
    private static final c a = new c();

    private c() {
        super("com.google.android.gms.plus.plusone.PlusOneButtonCreatorImpl");
    }

    public static View a(Context context, int size, int option, String text, int code) {
        try {
            // A null text is turned into a NullPointerException, so it takes the same a_2 fallback
            // path as any remote failure.
            if (text != null) {
                return (View) com.google.android.gms.dynamic.c.a(((a) a.a(context)).a(com.google.android.gms.dynamic.c.a(context), size, option, text, code));
            }
            throw new NullPointerException();
        } catch (Exception e) {
            // Falls back to a local view when the remote creator is unavailable
            return new a_2(context, size);
        }
    }

    @Override
    protected final Object a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.plus.internal.IPlusOneButtonCreator");
        return localInterface instanceof a ? (a) localInterface : new b(binder);
    }
}
