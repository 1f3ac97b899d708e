// Stand-in for the Google Play services client: the +1 button of the layouts.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.plus.a.c;

public class PlusOneButton extends FrameLayout {
    private static final int SIZE_STANDARD = 3;
    private static final int ANNOTATION_BUBBLE = 1;

    public PlusOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String url, int requestCode) {
        removeAllViews();
        // Unlike the public PlusOneButton, this stub ignores the layout's size and annotation
        // attributes and always uses fixed values.
        addView(c.a(getContext(), SIZE_STANDARD, ANNOTATION_BUBBLE, url, requestCode));
    }
}
