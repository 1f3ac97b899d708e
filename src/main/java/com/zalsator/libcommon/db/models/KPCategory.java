/*
 * Plain data holder for one category row, with public fields and no logic.
 */
package com.zalsator.libcommon.db.models;

public class KPCategory {
    public long id;
    public long parentId;
    public String icon;
    public String title;
    public long sortWeight;
}
