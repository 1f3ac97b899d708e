/*
 * Process-wide store for the chosen category, its entries as loaded from the database, and the
 * entry on screen; until setCategory runs, getCollections returns an empty list.
 */
package com.lanrovex.utils;

import android.content.Context;

import com.zalsator.libcommon.db.LibDatabaseHelper;
import com.zalsator.libcommon.db.models.KPCategory;
import com.zalsator.libcommon.db.models.KPCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the category that the list screens picked, its entries and the entry on screen. The
 * detail screen changes and saves these same entry objects.
 */
public class DataManager {
    private static DataManager dataManager = null;
    private final Context context;
    private KPCategory category;
    private List<KPCollection> collections = new ArrayList<>();
    private KPCollection currentCollection;

    private DataManager(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the activity
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static DataManager getInstance(Context context) {
        if (dataManager == null) {
            dataManager = new DataManager(context);
        }
        return dataManager;
    }

    public void setCategory(KPCategory category) {
        this.category = category;
        // Loads the entries at once, so rows inserted after this call are not seen until it runs
        // again; a null category throws here.
        collections = LibDatabaseHelper.getInstance(context).getCollectionsByCategory(category.id);
    }

    public KPCategory getCategory() {
        return category;
    }

    public List<KPCollection> getCollections() {
        return collections;
    }

    public void setCurrentCollection(KPCollection collection) {
        currentCollection = collection;
    }

    public KPCollection getCurrentCollection() {
        return currentCollection;
    }
}
