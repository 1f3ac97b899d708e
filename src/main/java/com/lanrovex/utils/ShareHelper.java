/*
 * Share helpers for an activity: a dialog to confirm or edit text before sharing, a chooser that
 * sends the app's store link, and a fallback button that starts that same link share.
 */
package com.lanrovex.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jpapps.choto_surah.R;
import com.zalsator.libcommon.AppUtils;
import com.zalsator.libcommon.ResultCallback;

public class ShareHelper {
    // Lets the user confirm or edit the text: OK hands it on, cancel hands null.
    public static void shareText(Activity activity, String text, final ResultCallback<String> callback) {
        final EditText editText = new EditText(activity);
        editText.setText(text);
        // Back or an outside tap dismisses the dialog without calling either listener, so the
        // callback then gets no call at all.
        new AlertDialog.Builder(activity).setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An emptied field still arrives as an empty string, not null; null comes
                        // only from the cancel button.
                        callback.onResult(editText.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onResult(null);
                    }
                }).show();
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject is the app's label and the text is the store page link built from this
        // package name.
        intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getAppName(activity));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // Wrapping in a chooser makes the user pick the target app; the send intent travels inside
        // it as EXTRA_INTENT.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_using)));
    }

    // Fills an ad holder that no native ad filled with a button that shares the app.
    public static void shareAdView(final Activity activity, View holder) {
        Button button = new Button(activity);
        button.setText(R.string.share_app);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp(activity);
            }
        });
        ((ViewGroup) holder).addView(button);
    }
}
