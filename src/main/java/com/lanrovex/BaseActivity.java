/*
 * Base activity that creates its AdManager on first request and returns that same instance
 * afterwards.
 */
package com.lanrovex;

import android.app.Activity;

import com.zalsator.libcommon.AdManager;

public class BaseActivity extends Activity {
    private AdManager adManager;

    public AdManager getAdManager() {
        if (adManager == null) {
            adManager = new AdManager();
        }
        return adManager;
    }
}
