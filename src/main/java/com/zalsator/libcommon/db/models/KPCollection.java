/*
 * Plain data holder for one entry; the vote and favourite flags are text, "true" or "false" in the
 * tests.
 */
package com.zalsator.libcommon.db.models;

public class KPCollection {
    public long id;
    public long categoryId;
    public String description;
    public String answer;
    public long totalUpVote;
    public long totalDownVote;
    public String userVoted;
    public String userFav;
}
