/*
 * Singleton SQLite layer for categories, collections and vault items that maps rows to model
 * objects. getInstance must be called first: it builds the helper and opens one writable database
 * kept in a static field, and every data method uses that field directly. Inserting a category or
 * collection falls back to an update on the same _id when the insert fails, so importing a row
 * again refreshes it. closeDatabase clears both statics, so the next getInstance opens a new
 * helper and database.
 */
package com.zalsator.libcommon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsator.libcommon.db.models.KPCategory;
import com.zalsator.libcommon.db.models.KPCollection;
import com.zalsator.libcommon.db.models.KPVaultItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LibDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Stays null until getInstance opens it, so any data method called before that, or after
     * closeDatabase, throws NullPointerException.
     */
    private static SQLiteDatabase sQLiteDatabase = null;
    private static LibDatabaseHelper libDatabaseHelper = null;

    private LibDatabaseHelper(Context context) {
        // Version 1 of my_appdb; raising this number makes the first open call onUpgrade, which
        // rebuilds only categories.
        super(context, "my_appdb", null, 1);
        // openDatabase reads this static field, which is set here as well as in getInstance.
        libDatabaseHelper = this;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        DbTables.createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        DbTables.upgradeTables(database, oldVersion, newVersion);
    }

    public void insertCategory(KPCategory category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", category.id);
        contentValues.put("parent_id", category.parentId);
        contentValues.put("icon", category.icon);
        contentValues.put("title", category.title);
        contentValues.put("sort_weight", category.sortWeight);
        // insert returns -1 when the row can't be added, for example on a duplicate _id, and the
        // existing row is then overwritten with these values.
        if (sQLiteDatabase.insert("categories", null, contentValues) == -1) {
            sQLiteDatabase.update("categories", contentValues, "_id = ?", new String[]{String.valueOf(category.id)});
        }
    }

    public boolean hasSubcategories(KPCategory category) {
        String[] columns = new String[]{"_id"};
        // Counts only direct children, meaning rows whose parent_id equals this category's id.
        Cursor cursor = sQLiteDatabase.query("categories", columns, "parent_id = ?", new String[]{String.valueOf(category.id)}, null, null, null, null);
        boolean hasSubcategories = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return hasSubcategories;
    }

    public List<KPCategory> getCategoriesByParent(long parentId) {
        List<KPCategory> list = new ArrayList<>();
        // The long id is written into the SQL as quoted digits, e.g. '5', and the INTEGER affinity
        // of parent_id makes the comparison numeric.
        String sql = "SELECT  * FROM categories WHERE parent_id = '" + parentId + "' ORDER BY sort_weight ASC";
        Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                KPCategory category = new KPCategory();
                // Positions 0 to 4 follow the column order of the categories table in DbTables,
                // because the query uses SELECT *.
                category.id = cursor.getLong(0);
                category.parentId = cursor.getLong(1);
                category.icon = cursor.getString(2);
                category.title = cursor.getString(3);
                category.sortWeight = cursor.getLong(4);
                list.add(category);
            } while (cursor.moveToNext());
        }
        try {
            // The cursor is closed whatever the row count, and errors from close are ignored so
            // the list is still returned.
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    public int getCategoryCount() {
        int count = 0;
        Cursor cursor = sQLiteDatabase.rawQuery("SELECT COUNT(*) FROM categories", null);
        if (!(cursor == null || cursor.getCount() <= 0)) {
            cursor.moveToFirst();
            // COUNT(*) always gives one row, and its value is read as text and parsed, so "42"
            // becomes 42.
            count = Integer.parseInt(cursor.getString(0));
        }
        try {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return count;
    }

    public int updateCategorySortWeight(long categoryId, long sortWeight) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sort_weight", sortWeight);
        // Returns the number of rows changed, which is 0 when no category has this id.
        return sQLiteDatabase.update("categories", contentValues, "_id = ?", new String[]{String.valueOf(categoryId)});
    }

    public void insertCollection(KPCollection collection) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", collection.id);
        contentValues.put("category_id", collection.categoryId);
        contentValues.put("descr", collection.description);
        contentValues.put("answer", collection.answer);
        contentValues.put("total_up_vote", collection.totalUpVote);
        contentValues.put("total_down_vote", collection.totalDownVote);
        contentValues.put("user_voted", collection.userVoted);
        contentValues.put("user_fav", collection.userFav);
        // Same upsert as insertCategory: a failed insert on an existing _id becomes an update of
        // every column.
        if (sQLiteDatabase.insert("collections", null, contentValues) == -1) {
            sQLiteDatabase.update("collections", contentValues, "_id = ?", new String[]{String.valueOf(collection.id)});
        }
    }

    public List<KPCollection> getTopCollections(int limit) {
        List<KPCollection> list = new LinkedList<>();
        // limit is appended as written, so 10 gives the ten collections with the most up-votes and
        // a negative value removes the limit in SQLite.
        String sql = "SELECT  * FROM collections ORDER BY total_up_vote DESC LIMIT " + limit;
        Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                KPCollection collection = new KPCollection();
                // Positions 0 to 7 follow the column order of the collections table in DbTables.
                collection.id = cursor.getLong(0);
                collection.categoryId = cursor.getLong(1);
                collection.description = cursor.getString(2);
                collection.answer = cursor.getString(3);
                collection.totalUpVote = cursor.getLong(4);
                collection.totalDownVote = cursor.getLong(5);
                collection.userVoted = cursor.getString(6);
                collection.userFav = cursor.getString(7);
                list.add(collection);
            } while (cursor.moveToNext());
        }
        try {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    public List<KPCollection> getFavoriteCollections() {
        // -200 is the sentinel that queryCollections turns into a user_fav = 'true' filter.
        return queryCollections(-200);
    }

    public List<KPCollection> getCollectionsByCategory(long categoryId) {
        // Ids -100 and -200 are read as sentinels, so passing -100 returns every collection
        // instead of one category's.
        return queryCollections(categoryId);
    }

    // -100 selects all collections, -200 only favorites, anything else filters by category
    private List<KPCollection> queryCollections(long categoryId) {
        List<KPCollection> list = new LinkedList<>();
        // For example, 7 gives WHERE category_id = '7'. Favorites match the text 'true', because
        // flags are stored as strings.
        String sql = categoryId == -100 ? "SELECT  * FROM collections ORDER BY total_up_vote DESC" : categoryId == -200 ? "SELECT  * FROM collections WHERE user_fav = 'true' ORDER BY total_up_vote DESC" : "SELECT  * FROM collections WHERE category_id = '" + categoryId + "' ORDER BY total_up_vote DESC";
        Cursor cursor = sQLiteDatabase.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                KPCollection collection = new KPCollection();
                collection.id = cursor.getLong(0);
                collection.categoryId = cursor.getLong(1);
                collection.description = cursor.getString(2);
                collection.answer = cursor.getString(3);
                collection.totalUpVote = cursor.getLong(4);
                collection.totalDownVote = cursor.getLong(5);
                collection.userVoted = cursor.getString(6);
                collection.userFav = cursor.getString(7);
                list.add(collection);
            } while (cursor.moveToNext());
        }
        try {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    public void deleteVaultItem(KPVaultItem item) {
        // Deletes by id alone, and does nothing when no row has that id.
        sQLiteDatabase.delete("myvault", "_id = ?", new String[]{String.valueOf(item.id)});
    }

    public List<KPVaultItem> getVaultItems() {
        List<KPVaultItem> list = new LinkedList<>();
        // Newest first, by the created timestamp in milliseconds.
        Cursor cursor = sQLiteDatabase.rawQuery("SELECT  * FROM myvault ORDER BY created DESC", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                KPVaultItem item = new KPVaultItem();
                // Vault columns are looked up by name, so the table's column order doesn't matter
                // here, unlike in the category and collection readers.
                item.id = cursor.getLong(cursor.getColumnIndex("_id"));
                item.description = cursor.getString(cursor.getColumnIndex("descr"));
                item.answer = cursor.getString(cursor.getColumnIndex("answer"));
                item.userFav = cursor.getString(cursor.getColumnIndex("user_fav"));
                item.didSent = cursor.getString(cursor.getColumnIndex("didsent"));
                item.isFlagged = cursor.getString(cursor.getColumnIndex("isflaged"));
                item.created = cursor.getLong(cursor.getColumnIndex("created"));
                item.updated = cursor.getLong(cursor.getColumnIndex("updated"));
                list.add(item);
            } while (cursor.moveToNext());
        }
        try {
            if (!(cursor == null || cursor.isClosed())) {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    public void insertVaultItem(String description, String answer) {
        // One timestamp is taken once, so created and updated are equal on a new item.
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues contentValues = new ContentValues();
        contentValues.put("descr", description);
        contentValues.put("answer", answer);
        // Flags start as the text "false", the same string form the favorites query compares
        // against 'true'.
        contentValues.put("user_fav", "false");
        contentValues.put("didsent", "false");
        contentValues.put("isflaged", "false");
        contentValues.put("created", currentTimeMillis);
        contentValues.put("updated", currentTimeMillis);
        try {
            // _id is omitted, so SQLite assigns the next rowid. Any error is only printed, and the
            // caller can't tell that the insert failed.
            sQLiteDatabase.insert("myvault", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int updateCollection(KPCollection collection) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("category_id", collection.categoryId);
        contentValues.put("descr", collection.description);
        contentValues.put("answer", collection.answer);
        contentValues.put("total_up_vote", collection.totalUpVote);
        contentValues.put("total_down_vote", collection.totalDownVote);
        contentValues.put("user_voted", collection.userVoted);
        contentValues.put("user_fav", collection.userFav);
        // Writes every column except _id and returns the number of rows changed, 0 when the id is
        // absent. Unlike insertCollection, it never inserts.
        return sQLiteDatabase.update("collections", contentValues, "_id = ?", new String[]{String.valueOf(collection.id)});
    }

    public int updateCollectionVotes(long collectionId, long totalUpVote, long totalDownVote) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("total_up_vote", totalUpVote);
        contentValues.put("total_down_vote", totalDownVote);
        // The given totals replace the stored counts; the method doesn't add to them.
        return sQLiteDatabase.update("collections", contentValues, "_id = ?", new String[]{String.valueOf(collectionId)});
    }

    public static LibDatabaseHelper getInstance(Context context) {
        // Only the first call uses its context, and later calls return the same instance.
        if (libDatabaseHelper == null) {
            libDatabaseHelper = new LibDatabaseHelper(context);
            openDatabase();
        }
        return libDatabaseHelper;
    }

    private static void openDatabase() {
        if (sQLiteDatabase == null) {
            // The first getWritableDatabase runs onCreate or onUpgrade as the stored version
            // requires.
            sQLiteDatabase = libDatabaseHelper.getWritableDatabase();
        }
    }

    public synchronized void closeDatabase() {
        if (libDatabaseHelper != null) {
            // Both statics are cleared, so a reference held from before makes later data calls
            // fail until getInstance runs again.
            libDatabaseHelper.close();
            sQLiteDatabase.close();
            libDatabaseHelper = null;
            sQLiteDatabase = null;
        }
    }
}
