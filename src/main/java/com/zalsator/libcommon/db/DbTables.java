/*
 * Holds the SQL for the categories, collections and myvault tables. LibDatabaseHelper runs
 * createTables when the database is first created and upgradeTables when the version number rises.
 */
package com.zalsator.libcommon.db;

import android.database.sqlite.SQLiteDatabase;

public class DbTables {
    // Only the categories table is rebuilt on a version upgrade
    public static void upgradeTables(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A downgrade or an equal version leaves every table untouched.
        if (newVersion > oldVersion) {
            // Dropping discards every stored category, so categories must be inserted again after
            // an upgrade, while collections and myvault keep their rows.
            database.execSQL("DROP TABLE IF EXISTS categories");
            database.execSQL("create table if not exists categories (_id INTEGER PRIMARY KEY  NOT NULL ,parent_id INTEGER NOT NULL,icon TEXT,title TEXT,sort_weight INTEGER);");
        }
    }

    public static void createTables(SQLiteDatabase database) {
        // LibDatabaseHelper reads categories by column position, so this statement and the one in
        // upgradeTables must keep the same column order.
        database.execSQL("create table if not exists categories (_id INTEGER PRIMARY KEY  NOT NULL ,parent_id INTEGER NOT NULL,icon TEXT,title TEXT,sort_weight INTEGER);");
        database.execSQL("create table if not exists collections (_id INTEGER PRIMARY KEY  NOT NULL ,category_id INTEGER NOT NULL,descr TEXT,answer TEXT,total_up_vote INTEGER,total_down_vote INTEGER,user_voted VARCHAR,user_fav VARCHAR);");
        database.execSQL("create table if not exists myvault (_id INTEGER PRIMARY KEY  NOT NULL ,descr TEXT,answer TEXT,user_fav VARCHAR,didsent VARCHAR,isflaged VARCHAR,created INTEGER,updated INTEGER);");
    }
}
