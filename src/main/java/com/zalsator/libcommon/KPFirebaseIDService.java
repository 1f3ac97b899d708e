/*
 * Reacts to an instance-ID token refresh by reading the current token, posting it with the app's
 * package name as a form to a token endpoint, and then passing it to the app-events logger for
 * push registration.
 */
package com.zalsator.libcommon;

import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class KPFirebaseIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("KPFirebaseIDService", "Refreshed token");
        try {
            sendTokenToServer(token);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This still runs when the upload failed, because sendTokenToServer catches its own
        // IOException.
        AppEventsLogger.setPushNotificationsRegistrationId(token);
    }

    private void sendTokenToServer(String token) throws IOException {
        // Concatenating with "" turns a null package name into the text "null" instead of
        // throwing.
        FormBody formBody = new FormBody.Builder().add("package_name", "" + getApplicationContext().getPackageName()).add("token", token).build();
        Request request = new Request.Builder().url("https://tokens.example/Api/save_token").post(formBody).build();
        try {
            // A blocking call whose response is closed unread.
            new OkHttpClient().newCall(request).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
