/*
 * Plain data holder with public fields only; it has no logic of its own.
 */
package com.zalsator.libcommon.db.models;

public class KPVaultItem {
    public long id;
    public String description;
    public String answer;
    public String userFav;
    public String didSent;
    public String isFlagged;
    public long created;
    public long updated;
}
