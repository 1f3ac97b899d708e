/*
 * Copies plain text to the system clipboard through one eagerly created shared instance; each copy
 * replaces the current primary clip with one labelled "text".
 */
package com.lanrovex.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    private static final ClipboardHelper clipboardHelper = new ClipboardHelper();

    public static ClipboardHelper getInstance() {
        return clipboardHelper;
    }

    public void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
