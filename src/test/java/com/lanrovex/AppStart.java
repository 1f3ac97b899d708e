/*
 * Prints, without asserting anything, what the detail screen shows for the first entry read from a
 * text file, so a run can be checked by hand.
 */
package com.lanrovex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jpapps.choto_surah.R;
import com.lanrovex.utils.DataManager;
import com.zalsator.apiserver.ApiServer;
import com.zalsator.libcommon.KPFirebaseIDService;
import com.zalsator.libcommon.db.LibDatabaseHelper;
import com.zalsator.libcommon.db.models.KPCategory;
import com.zalsator.libcommon.db.models.KPCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The app's start under Robolectric: the stub API server, the token refresh, the entries of the
 * input file (-Dinput, default example.txt: a category title, then "question|answer" a line) put
 * into the database as the sync would, DataManager set as the list screens would, then the
 * detail screen opened and printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer(0);
        server.useAsProxy();
        // The finally block stops the server even when reading the file or building the screen
        // throws.
        try {
            // startCommand(0, 1) sends one start request to the newly created service, with flags
            // 0 and start id 1.
            Robolectric.buildService(KPFirebaseIDService.class).create().startCommand(0, 1);
            // Throws when the file is missing; an empty file fails at lines.get(0), which must
            // hold the category title.
            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("input", "example.txt")), StandardCharsets.UTF_8);
            LibDatabaseHelper db = LibDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
            KPCategory category = new KPCategory();
            category.id = 1;
            category.title = lines.get(0).trim();
            db.insertCategory(category);
            // Entry ids follow the file's line indexes, so blank lines leave gaps: "Title",
            // "Q1|A1", "", "Q2|A2" gives ids 1 and 3.
            for (int i = 1; i < lines.size(); i++) {
                if (lines.get(i).trim().isEmpty()) {
                    continue;
                }
                // A limit of 2 splits only at the first bar, so "a|b|c" becomes question "a" and
                // answer "b|c"; a line with no bar gets an empty answer.
                String[] parts = lines.get(i).split("\\|", 2);
                KPCollection entry = new KPCollection();
                entry.id = i;
                entry.categoryId = category.id;
                entry.description = parts[0].trim();
                entry.answer = parts.length > 1 ? parts[1].trim() : "";
                entry.userVoted = "false";
                entry.userFav = "false";
                db.insertCollection(entry);
            }
            DataManager dataManager = DataManager.getInstance(RuntimeEnvironment.getApplication());
            // Must come after the inserts, because setCategory reads the entries from the database
            // at this moment.
            dataManager.setCategory(category);
            // Throws when the file has no entry lines.
            dataManager.setCurrentCollection(dataManager.getCollections().get(0));
            // setup() takes the activity through create, start, resume and visible, so the
            // finished layout can be read.
            DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
            // Null when the screen uses its layout without answers, as the printout labels that
            // case.
            TextView answer = activity.findViewById(R.id.answerTextView);
            ViewGroup plusOne = activity.findViewById(R.id.plus_one_button);
            System.out.println("number:   " + text(activity, R.id.currentqtv));
            System.out.println("question: " + text(activity, R.id.questionTextView));
            System.out.println("answer:   " + (answer == null ? "(layout without answers)"
                    : answer.getVisibility() == View.VISIBLE ? answer.getText() : "(hidden)"));
            System.out.println("likes:    " + text(activity, R.id.det_likeitem_btn)
                    + (activity.findViewById(R.id.det_likeitem_btn).isEnabled() ? "" : " (liked)"));
            System.out.println("prev:     " + (activity.findViewById(R.id.prev_btn).isEnabled() ? "enabled" : "disabled")
                    + ", next: " + (activity.findViewById(R.id.next_btn).isEnabled() ? "enabled" : "disabled"));
            // The first child of the +1 holder is read as a TextView, whichever view filled it.
            System.out.println("+1:       " + ((TextView) plusOne.getChildAt(0)).getText());
            db.closeDatabase();
        } finally {
            server.stop();
        }
    }

    private static CharSequence text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
