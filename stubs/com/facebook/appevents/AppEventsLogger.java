// Stand-in for Facebook's app events: logs what it is given.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application) {
        Log.i("AppEventsLogger", "activateApp " + application.getPackageName());
    }

    public static void setPushNotificationsRegistrationId(String registrationId) {
        Log.i("AppEventsLogger", "setPushNotificationsRegistrationId " + registrationId);
    }
}
