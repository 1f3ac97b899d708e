/*
 * Runs LibDatabaseHelper and DbTables against Robolectric's SQLite and checks categories,
 * collections, vault items, reopening and schema upgrades. Each test gets the shared helper
 * through getInstance in a field and closes it after the test. The factory helpers build model
 * rows with fixed vote and text fields, and ids() turns result order into a string that the
 * assertions compare. The last test calls DbTables directly on an in-memory database, without the
 * helper.
 */
package com.zalsator.libcommon.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.zalsator.libcommon.db.models.KPCategory;
import com.zalsator.libcommon.db.models.KPCollection;
import com.zalsator.libcommon.db.models.KPVaultItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibDatabaseHelperTest {
    /**
     * JUnit makes a new test object for each test method, so this field calls getInstance again
     * before every test.
     */
    private LibDatabaseHelper db = LibDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Runs after every test, so the next getInstance call starts from a closed helper.
     */
    @After
    public void closeDatabase() {
        db.closeDatabase();
    }

    private static KPCategory category(long id, long parentId, String title, long sortWeight) {
        KPCategory category = new KPCategory();
        category.id = id;
        category.parentId = parentId;
        category.title = title;
        category.sortWeight = sortWeight;
        return category;
    }

    /**
     * The description and answer come from the id, so a row with id 1 reads "q1" and "a1", and
     * every row gets one down vote.
     */
    private static KPCollection collection(long id, long categoryId, long upVotes, String fav) {
        KPCollection collection = new KPCollection();
        collection.id = id;
        collection.categoryId = categoryId;
        collection.description = "q" + id;
        collection.answer = "a" + id;
        collection.totalUpVote = upVotes;
        collection.totalDownVote = 1;
        collection.userVoted = "false";
        collection.userFav = fav;
        return collection;
    }

    /**
     * Joins the ids with no separator, so [2, 1] gives "21". This is only unambiguous because
     * every id used with it is one digit.
     */
    private static String ids(List<KPCollection> collections) {
        StringBuilder ids = new StringBuilder();
        for (KPCollection collection : collections) {
            ids.append(collection.id);
        }
        return ids.toString();
    }

    @Test
    public void categoriesUpsertSortAndCount() {
        db.insertCategory(category(1, 0, "root", 0));
        db.insertCategory(category(2, 1, "b", 5));
        db.insertCategory(category(3, 1, "a", 7));
        // Reusing id 3 replaces the row "a" instead of adding one. So the count below is 3, and
        // child 3 now has weight 2 and sorts before child 2, which has weight 5.
        db.insertCategory(category(3, 1, "c", 2));
        List<KPCategory> children = db.getCategoriesByParent(1);
        assertEquals(2, children.size());
        assertEquals("c", children.get(0).title);
        assertEquals(2, children.get(1).id);
        // Only the id of the passed category seems to matter here. The title is null and the
        // parent is a placeholder.
        assertTrue(db.hasSubcategories(category(1, 0, null, 0)));
        assertFalse(db.hasSubcategories(category(2, 1, null, 0)));
        assertEquals(3, db.getCategoryCount());
        assertEquals(1, db.updateCategorySortWeight(3, 9));
        assertEquals(0, db.updateCategorySortWeight(99, 9));
        // Raising category 3 to weight 9 puts child 2, with weight 5, first.
        assertEquals(2, db.getCategoriesByParent(1).get(0).id);
    }

    @Test
    public void collectionsUpsertQueryAndUpdate() {
        db.insertCollection(collection(1, 10, 5, "false"));
        db.insertCollection(collection(2, 10, 9, "true"));
        db.insertCollection(collection(3, 20, 7, "false"));
        // Replaces row 3 with 1 up vote. The up votes are now 2 → 9, 1 → 5 and 3 → 1, so the top
        // two are "21".
        db.insertCollection(collection(3, 20, 1, "TRUE"));
        assertEquals("21", ids(db.getTopCollections(2)));
        assertEquals("21", ids(db.getCollectionsByCategory(10)));
        // A negative category id returns all rows, in the same up-vote order, "213".
        assertEquals("213", ids(db.getCollectionsByCategory(-100)));
        // Row 3 stores "TRUE", yet only row 2 is returned, so favourites match the exact text
        // "true".
        assertEquals("2", ids(db.getFavoriteCollections()));

        KPCollection changed = collection(1, 20, 5, "true");
        changed.description = "new";
        assertEquals(1, db.updateCollection(changed));
        assertEquals(0, db.updateCollection(collection(99, 20, 5, "true")));
        // Row 1 has moved to category 20. With 5 up votes against row 3's 1, it comes first there.
        assertEquals("new", db.getCollectionsByCategory(20).get(0).description);
        assertEquals(1, db.updateCollectionVotes(1, 50, 4));
        assertEquals(0, db.updateCollectionVotes(99, 50, 4));
        // With 50 up votes, row 1 is now top, and its description and favourite survive the vote
        // update.
        KPCollection voted = db.getTopCollections(1).get(0);
        assertEquals(4, voted.totalDownVote);
        assertEquals("new", voted.description);
        assertEquals("true", voted.userFav);
    }

    @Test
    public void vaultListsNewestFirstAndDeletes() throws Exception {
        db.insertVaultItem("first", "1");
        // Makes the two created times differ, so newest-first order does not depend on ties.
        Thread.sleep(5);
        db.insertVaultItem("second", "2");
        List<KPVaultItem> items = db.getVaultItems();
        assertEquals("second", items.get(0).description);
        assertEquals("false false false", items.get(0).userFav + " " + items.get(0).didSent + " " + items.get(0).isFlagged);
        assertEquals(items.get(0).created, items.get(0).updated);
        assertTrue(items.get(0).id > 0);
        db.deleteVaultItem(items.get(0));
        assertEquals("first", db.getVaultItems().get(0).description);
        assertEquals(1, db.getVaultItems().size());
    }

    @Test
    public void closedDatabaseReopensWithItsRows() {
        db.insertCategory(category(1, 0, "root", 0));
        db.closeDatabase();
        db = LibDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, db.getCategoryCount());
    }

    @Test
    public void upgradeRebuildsCategoriesOnly() {
        // Passing null creates an in-memory database, which is discarded by close().
        SQLiteDatabase database = SQLiteDatabase.create(null);
        DbTables.createTables(database);
        database.execSQL("INSERT INTO categories VALUES (1, 0, null, 'root', 0)");
        database.execSQL("INSERT INTO collections VALUES (1, 1, 'q', 'a', 0, 0, 'false', 'false')");
        database.execSQL("INSERT INTO myvault VALUES (1, 'q', 'a', 'false', 'false', 'false', 0, 0)");
        DbTables.upgradeTables(database, 2, 2);
        // The version pairs (2, 2) and (3, 2) leave the category row in place. Only (1, 2) below
        // clears categories, and it keeps the collections and myvault rows.
        DbTables.upgradeTables(database, 3, 2);
        assertEquals(1, count(database, "categories"));
        DbTables.upgradeTables(database, 1, 2);
        assertEquals(0, count(database, "categories"));
        assertEquals(1, count(database, "collections"));
        assertEquals(1, count(database, "myvault"));
        database.close();
    }

    private static long count(SQLiteDatabase database, String table) {
        return android.database.DatabaseUtils.queryNumEntries(database, table);
    }
}
