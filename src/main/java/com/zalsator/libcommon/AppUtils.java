/*
 * Static app-wide helpers: reading the app's label, opening a URL, checking connectivity, running
 * a task after layout, spotting HTML tags, loading themed drawables, and passing screen-change and
 * resume events to AdManager hooks by name.
 */
package com.zalsator.libcommon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.regex.Pattern;

public class AppUtils {
    private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static void openMarketPage(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isOnline(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives a null NetworkInfo, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    // Runs the task once, after the view's first layout pass.
    public static void onLayoutReady(final View view, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps the task to one run even if the task triggers
                // another layout.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                task.run();
            }
        });
    }

    public static boolean isHtml(String text) {
        // A match needs a "<", an optional "/", then a letter: "<b>" or "</ b>" counts, but "2 < 3
        // > 1" does not, because a digit follows the "<".
        return text != null && HTML_TAG.matcher(text).find();
    }

    public static Drawable getDrawable(Context context, int id) {
        // Passing the context's theme lets theme attributes inside the drawable resolve.
        return context.getResources().getDrawable(id, context.getTheme());
    }

    // Interstitial-ad hooks around screen changes and resumes.
    public static void beforeScreenChange(Activity activity) {
        AdManager.onInterstitialHook(activity, "beforeScreenChange");
    }

    public static void afterScreenChange(Activity activity) {
        AdManager.onInterstitialHook(activity, "afterScreenChange");
    }

    public static void onActivityResume(Activity activity) {
        AdManager.onInterstitialHook(activity, "onActivityResume");
    }
}
