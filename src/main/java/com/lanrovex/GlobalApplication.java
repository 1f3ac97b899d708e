/*
 * Sets up app-wide state when the process starts: it keeps itself in a static field for
 * getAppContext, activates Facebook app event logging, creates a map for saved fragment states and
 * configures Universal Image Loader. instance is assigned before initImageLoader runs because that
 * method reads the context through getAppContext.
 */
package com.lanrovex;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;
import java.util.Map;

public class GlobalApplication extends Application {
private static GlobalApplication instance;
	
	Map<String, Fragment.SavedState> savedStates; 
    
	/**
	 * Calling this before onCreate has assigned instance throws a NullPointerException.
	 */
	public static Context getAppContext() {
	    return instance.getApplicationContext();
	}

	@Override
	public void onCreate() {
		super.onCreate(); 
	    AppEventsLogger.activateApp(this);
	    savedStates = new HashMap<String, Fragment.SavedState>(); 
	    // Must come before initImageLoader, whose disk cache setup calls getAppContext.
	    instance = this;
	    initImageLoader(getApplicationContext());
	}
	
	public static void initImageLoader(Context context) {
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                        .resetViewBeforeLoading(false)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.defaultDisplayImageOptions(defaultOptions);
        // Cached images are written under the app's cache directory, with file names made by MD5
        // hashing of the image key.
        config.diskCache(new UnlimitedDiskCache(getAppContext().getCacheDir()));
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MB
        // LIFO makes the newest display requests load first, ahead of older queued ones.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
            config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
    }
}
