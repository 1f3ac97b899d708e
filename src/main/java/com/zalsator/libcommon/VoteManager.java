/*
 * Sends an entry's vote to the server as a form POST through one shared OkHttp client and hands
 * the reply text back asynchronously. The package name is read once, from the first context given,
 * and sent with every vote.
 */
package com.zalsator.libcommon;

import android.app.Activity;
import android.content.Context;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VoteManager {
    private static VoteManager voteManager = null;
    private final OkHttpClient client = new OkHttpClient();
    private final String packageName;

    private VoteManager(Context context) {
        packageName = context.getApplicationContext().getPackageName();
    }

    public static VoteManager getInstance(Context context) {
        if (voteManager == null) {
            voteManager = new VoteManager(context);
        }
        return voteManager;
    }

    /**
     * Posts the vote off the main thread. The server's answer, or null on failure, goes to the
     * callback on the main thread when one is given.
     */
    public void submitVote(final Activity activity, final ResultCallback<String> callback, String collectionId, String entryId, String vote) {
        // Four form fields: the package name, the collection and entry ids, and the vote value,
        // all as strings.
        FormBody formBody = new FormBody.Builder().add("package_name", packageName).add("collection_id", collectionId)
                .add("entry_id", entryId).add("vote", vote).build();
        Request request = new Request.Builder().url("https://tokens.example/Api/save_vote").post(formBody).build();
        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                deliver(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status gives null, just as a network failure does, so callers see the
                // same result for both.
                deliver(response.isSuccessful() ? response.body().string() : null);
                response.close();
            }

            private void deliver(final String result) {
                if (callback == null) {
                    return;
                }
                // Moves to the activity's main thread so the callback may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }
}
