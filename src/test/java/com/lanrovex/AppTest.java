/*
 * Robolectric tests of app start-up, token refresh and vote posting, run against ApiServer and
 * checked through Robolectric's captured log.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsator.apiserver.ApiServer;
import com.zalsator.libcommon.KPFirebaseIDService;
import com.zalsator.libcommon.ResultCallback;
import com.zalsator.libcommon.VoteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Returns the newest message logged under the tag, or null when nothing was logged.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /** Submits a vote and waits for the callback's answer on the main thread. */
    private static String vote(Activity activity, String id) throws InterruptedException {
        final List<String> results = new ArrayList<>();
        // The id serves as both the collection id and the entry id.
        VoteManager.getInstance(activity).submitVote(activity, new ResultCallback<String>() {
            @Override
            public void onResult(String result, String... params) {
                results.add(result);
            }
        }, id, id, "true");
        // Polls up to 200 times at 25 ms, five seconds in all, idling the main looper each time so
        // the callback posted by runOnUiThread can run.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one answer proves the callback fired once, null answers included.
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void appStartKeepsTheInstanceAndSetsUpImageLoading() {
        // The image loader is a static that an earlier test's app may have set up: start afresh.
        ImageLoader.getInstance().destroy();
        // Calls onCreate again by hand after the reset, so its start-up work runs against the
        // cleared image loader.
        app.onCreate();
        assertTrue(app instanceof GlobalApplication);
        assertSame(app, GlobalApplication.getAppContext());
        assertEquals("activateApp com.jpapps.choto_surah", lastLog("AppEventsLogger"));
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(app.getCacheDir(), ImageLoader.getInstance().getDiskCache().getDirectory());
    }

    @Test
    public void tokenRefreshUploadsTheTokenAndHandsItToAppEvents() throws Exception {
        String token = FirebaseInstanceId.getInstance().getToken();
        ApiServer server = new ApiServer(0);
        server.useAsProxy();
        Robolectric.buildService(KPFirebaseIDService.class).create().startCommand(0, 1);
        // The server keeps the uploaded token under the app's package name.
        assertEquals(token, server.tokens.get("com.jpapps.choto_surah"));
        assertEquals("setPushNotificationsRegistrationId " + token, lastLog("AppEventsLogger"));

        // With the server stopped, a second refresh must still hand the token to app events, so
        // that step does not depend on the upload.
        server.stop();
        ShadowLog.clear();
        Robolectric.buildService(KPFirebaseIDService.class).create().startCommand(0, 2);
        assertEquals("setPushNotificationsRegistrationId " + token, lastLog("AppEventsLogger"));
    }

    @Test
    public void votesAreCountedPerEntryAndAFailedPostAnswersNull() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ApiServer server = new ApiServer(0);
        server.useAsProxy();
        // The server counts votes per entry: two votes for 5 answer 1 and then 2, while 6 starts
        // again at 1.
        assertEquals("1", vote(activity, "5"));
        assertEquals("2", vote(activity, "5"));
        assertEquals("1", vote(activity, "6"));
        server.stop();
        // After stop the post fails, and the callback gets null.
        assertNull(vote(activity, "5"));
    }
}
