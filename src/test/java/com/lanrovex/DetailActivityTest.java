/*
 * Robolectric tests that drive the detail screen through its buttons. Each fills category 1 in the
 * database, points DataManager at its first entry and opens the activity, then checks the views,
 * dialogs, toasts, saved rows and started intents each action leaves.
 */
package com.lanrovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.plus.a_2;
import com.jpapps.choto_surah.R;
import com.lanrovex.utils.DataManager;
import com.zalsator.apiserver.ApiServer;
import com.zalsator.libcommon.db.LibDatabaseHelper;
import com.zalsator.libcommon.db.models.KPCategory;
import com.zalsator.libcommon.db.models.KPCollection;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both fields come from the test's own application, which Robolectric creates afresh for each
     * test.
     */
    private final LibDatabaseHelper db = LibDatabaseHelper.getInstance(app);

    @After
    public void closeDatabase() {
        db.closeDatabase();
    }

    /** Stores "question|answer" entries in category 1, ordered by their up votes, and selects the first. */
    private ActivityController<DetailActivity> controller(String... entries) {
        KPCategory category = new KPCategory();
        category.id = 1;
        category.title = "Short surahs";
        db.insertCategory(category);
        for (int i = 0; i < entries.length; i++) {
            // A limit of -1 keeps trailing empty parts, so "First|" gives an empty answer rather
            // than a one-element array that would make parts[1] throw.
            String[] parts = entries[i].split("\\|", -1);
            KPCollection entry = new KPCollection();
            entry.id = i + 1;
            entry.categoryId = 1;
            entry.description = parts[0];
            entry.answer = parts[1];
            // Up votes fall by one per entry, 10 then 9, so the first entry sorts first and the
            // counts in the assertions follow.
            entry.totalUpVote = 10 - i;
            entry.userVoted = "false";
            entry.userFav = "false";
            db.insertCollection(entry);
        }
        // setCategory reads the rows just inserted, so it must follow the loop.
        DataManager.getInstance(app).setCategory(category);
        DataManager.getInstance(app).setCurrentCollection(DataManager.getInstance(app).getCollections().get(0));
        // Returns an unstarted controller so a test can act between create and the later lifecycle
        // steps.
        return Robolectric.buildActivity(DetailActivity.class);
    }

    private DetailActivity open(String... entries) {
        return controller(entries).setup().get();
    }

    private static String text(DetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(DetailActivity activity) {
        // Index 0 is the left compound drawable; the shadow gives the resource it was created
        // from.
        return shadowOf(((TextView) activity.findViewById(R.id.det_favitem_btn)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void opensOnTheCurrentEntry() {
        // The HTML question is shown with its tags rendered away, so only "First" remains as text.
        DetailActivity activity = open("<b>First</b>|one", "Second|two");
        // The counter shows the 1-based position in brackets, then the category title.
        assertEquals("[ 1 ] Short surahs", text(activity, R.id.currentqtv));
        assertEquals("First", text(activity, R.id.questionTextView));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.answerTextView).getVisibility());
        // The answer text is already filled while the view stays invisible.
        assertEquals("one", text(activity, R.id.answerTextView));
        // The like button shows the entry's up votes, 10 for the first entry.
        assertEquals("10", text(activity, R.id.det_likeitem_btn));
        assertTrue(activity.findViewById(R.id.det_likeitem_btn).isEnabled());
        assertEquals(R.drawable.fav_do_selector_button, icon(activity));
        // Prev is off at the first entry, and next is on because a second entry exists.
        assertFalse(activity.findViewById(R.id.prev_btn).isEnabled());
        assertTrue(activity.findViewById(R.id.next_btn).isEnabled());
        // The +1 holder's first child is an a_2, the same class PlusOneCreatorTest gets for a null
        // URL.
        assertTrue(((ViewGroup) activity.findViewById(R.id.plus_one_button)).getChildAt(0) instanceof a_2);
    }

    @Test
    public void nextAndPrevStepThroughTheEntries() {
        DetailActivity activity = open("First|one", "Second|two");
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals("[ 2 ] Short surahs", text(activity, R.id.currentqtv));
        assertEquals("Second", text(activity, R.id.questionTextView));
        // The second entry shows 9 votes, and next turns off at the last entry.
        assertEquals("9", text(activity, R.id.det_likeitem_btn));
        assertFalse(activity.findViewById(R.id.next_btn).isEnabled());
        assertTrue(activity.findViewById(R.id.prev_btn).isEnabled());
        activity.findViewById(R.id.prev_btn).performClick();
        assertEquals("First", text(activity, R.id.questionTextView));
        assertFalse(activity.findViewById(R.id.prev_btn).isEnabled());
    }

    @Test
    public void seeAnswerWarnsWithinFiveSecondsThenShowsAtOnce() {
        DetailActivity activity = open("First|one", "Second|two");
        View answer = activity.findViewById(R.id.answerTextView);
        activity.findViewById(R.id.seeans_btn).performClick();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // A button labelled with share_app sits first in the warning's ad holder.
        Button shareApp = (Button) ((ViewGroup) warning.findViewById(R.id.adFrameLayoutHolder)).getChildAt(0);
        assertEquals(activity.getString(R.string.share_app), shareApp.getText().toString());
        // Choosing to see the answer closes the warning and shows the answer.
        warning.findViewById(R.id.seeanswerbtn).performClick();
        assertFalse(warning.isShowing());
        assertEquals(View.VISIBLE, answer.getVisibility());

        activity.findViewById(R.id.next_btn).performClick();
        // Moving to another entry hides the answer again.
        assertEquals(View.INVISIBLE, answer.getVisibility());
        activity.findViewById(R.id.seeans_btn).performClick();
        warning = ShadowDialog.getLatestDialog();
        // Choosing to wait closes the warning and leaves the answer hidden.
        warning.findViewById(R.id.waitmorebtn).performClick();
        assertFalse(warning.isShowing());
        assertEquals(View.INVISIBLE, answer.getVisibility());

        // Advancing the main looper five seconds takes the screen past the warning window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        activity.findViewById(R.id.seeans_btn).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        // The latest dialog is still the earlier warning object.
        assertEquals(warning, ShadowDialog.getLatestDialog());
    }

    @Test
    public void likeOnlinePostsTheVoteAndCountsItOnceAfterTwoSeconds() throws Exception {
        ApiServer server = new ApiServer(0);
        server.useAsProxy();
        try {
            DetailActivity activity = open("First|one", "Second|two");
            View like = activity.findViewById(R.id.det_likeitem_btn);
            // The like posts the vote and shows a progress dialog while it waits.
            like.performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Polls the server up to 100 times at 50 ms, five seconds in all, because the post
            // runs on another thread.
            for (int i = 0; i < 100 && !server.votes.containsKey("1"); i++) {
                Thread.sleep(50);
            }
            assertEquals(Integer.valueOf(1), server.votes.get("1"));
            // After two seconds of looper time the progress dialog closes, the count reads 11 and
            // the button turns off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(progress.isShowing());
            assertEquals("11", text(activity, R.id.det_likeitem_btn));
            assertFalse(like.isEnabled());
            assertEquals(activity.getString(R.string.votecollected_bntext), ShadowToast.getTextOfLatestToast());
            // The vote is saved too: the row reads userVoted "true" and 11 up votes.
            KPCollection saved = db.getCollectionsByCategory(1).get(0);
            assertEquals("true", saved.userVoted);
            assertEquals(11, saved.totalUpVote);

            like.performClick();
            // performClick runs the listener even on a disabled view, yet the latest dialog stays
            // the same progress dialog.
            assertEquals(progress, ShadowDialog.getLatestDialog());

            activity.findViewById(R.id.next_btn).performClick();
            // A null active network makes AppUtils.isOnline report offline.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            like.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Offline, the tap changes neither the latest dialog nor the count, which stays at 9.
            assertEquals(progress, ShadowDialog.getLatestDialog());
            assertEquals("9", text(activity, R.id.det_likeitem_btn));
        } finally {
            server.stop();
        }
    }

    @Test
    public void favouriteTogglesAndIsSaved() {
        DetailActivity activity = open("First|one");
        View fav = activity.findViewById(R.id.det_favitem_btn);
        // Each tap flips the favourite flag, shows a matching toast, swaps the icon and saves the
        // row.
        fav.performClick();
        assertEquals(activity.getString(R.string.favadded_bntext), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav_undo_selector_button, icon(activity));
        assertEquals(1, db.getFavoriteCollections().get(0).id);
        fav.performClick();
        assertEquals(activity.getString(R.string.favremoved_bntext), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.fav_do_selector_button, icon(activity));
        assertTrue(db.getFavoriteCollections().isEmpty());
    }

    @Test
    public void shareEntryCopiesThenSendsOnlyWhatTheUserConfirms() {
        DetailActivity activity = open("First|one");
        // The shared text is the question, the app link string and the default tag, joined by
        // single spaces.
        String expected = "First " + activity.getString(R.string.apphttp_url) + " " + activity.getString(R.string.defaulttag);
        // The text is copied to the clipboard and a toast shown before the confirm dialog opens.
        activity.findViewById(R.id.det_shareitem_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(expected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copyandshare_bntext), ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Dialog button clicks reach their listener through a posted message, so the looper must
        // idle before checking that cancel started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.det_shareitem_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK starts a chooser whose EXTRA_INTENT is the send intent, with the same text and the
        // app's name as subject.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(expected, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Choto Surah", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareAppRateAndBack() {
        DetailActivity activity = open("First|one");
        activity.findViewById(R.id.det_appshareitem_btn).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The app-share button sends the store link built from the package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.jpapps.choto_surah", send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.det_rateitem_btn).performClick();
        // Rating records USER_RATE_GIVEN as true in the default preferences and opens the market
        // page.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("USER_RATE_GIVEN", false));
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.jpapps.choto_surah", market.getDataString());

        activity.findViewById(R.id.backbtn).performClick();
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnswersTheHoldersSwapAndThePromoFollowsTheHeight() {
        // Empty answers after the bar select the layout without an answer view.
        ActivityController<DetailActivity> controller = controller("First|", "Second|");
        // Only create runs here, so a child can be added to holder 2 before the first layout.
        DetailActivity activity = controller.create().get();
        assertNull(activity.findViewById(R.id.answerTextView));
        LinearLayout holder1 = activity.findViewById(R.id.content_HolderLL1);
        LinearLayout holder2 = activity.findViewById(R.id.content_HolderLL2);
        // A child 150 px tall sets the height that holder 1 ends up with.
        holder2.addView(new View(activity), new LinearLayout.LayoutParams(10, 150));
        controller.start().resume().visible();
        // Idling runs the posted layout work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Holder 1 takes holder 2's 150 px height, while holder 2 drops below it and is gone.
        assertEquals(150, holder1.getLayoutParams().height);
        assertTrue(holder2.getLayoutParams().height < 150);
        assertEquals(View.GONE, holder2.getVisibility());

        // A second screen set up in one go, without the extra child, leaves holder 2 invisible
        // rather than gone.
        holder2 = controller("First|", "Second|").setup().get().findViewById(R.id.content_HolderLL2);
        assertEquals(View.INVISIBLE, holder2.getVisibility());
    }
}
