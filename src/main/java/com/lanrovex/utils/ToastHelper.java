/*
 * Toast helpers for plain or positioned toasts, plus formatText, which rewrites digits only when
 * asked.
 */
package com.lanrovex.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void show(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        // Offsets of zero place the toast exactly at the gravity's anchor.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    // With bengaliDigits, the digits 0-9 are written as Bengali digits; otherwise the text is kept.
    public static String formatText(String text, boolean bengaliDigits) {
        if (!bengaliDigits) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c >= '0' && c <= '9') {
                // Each digit d becomes the character d code points above U+09E6, so "Page 12"
                // turns into "Page " followed by U+09E7 and U+09E8.
                builder.setCharAt(i, (char) ('\u09E6' + c - '0'));
            }
        }
        return builder.toString();
    }
}
