package com.zalsano.eftelingevents.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalsano.eftelingevents.fragments.GlobalEventsListFragment;

/**
 * The app's read queries. Values always go in as parameters; column lists and orderings come from
 * the callers' code.
 */
public class PreparedQueries {
    private final SQLiteDatabase db;

    PreparedQueries(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The image path of an owner and type, for the density nearest to dpi, or null.
     */
    public String getLooknFeelImage(String owner, int type, int dpi) {
        return firstString("SELECT path FROM LooknFeelImage WHERE owner = ? AND type = ? ORDER BY ABS(dpi - ?) LIMIT 1",
                owner, String.valueOf(type), String.valueOf(dpi));
    }

    /**
     * The colour of an owner and type as "#RRGGBB", or null.
     */
    public String getLooknFeelColor(String owner, int type) {
        return firstString("SELECT color FROM LooknFeelColor WHERE owner = ? AND type = ?", owner, String.valueOf(type));
    }

    public Cursor getHomeButtonsIds(String language, String... columns) {
        return db.rawQuery("SELECT " + TextUtils.join(", ", columns)
                + " FROM LooknFeel WHERE homeButton = 1 AND (language IS NULL OR language = ?) ORDER BY position", new String[]{language});
    }

    public Cursor tutorialContentListItems(String language, String orderBy) {
        return db.rawQuery("SELECT _id, title, text FROM Contentlist WHERE language = ? ORDER BY " + orderBy, new String[]{language});
    }

    /**
     * Events with their title in the language: all of them, the favourite ones, or those that have
     * ended, by start time.
     */
    public Cursor getGlobalEvents(String language, GlobalEventsListFragment.Mode mode, String[] columns) {
        String filter = mode == GlobalEventsListFragment.Mode.FAVORITES ? " WHERE E.favorite = 1"
                : mode == GlobalEventsListFragment.Mode.PAST ? " WHERE E.endTime < datetime('now')" : "";
        return db.rawQuery("SELECT " + TextUtils.join(", ", columns) + " FROM GlobalEvent E"
                + " JOIN GlobalEventLocalized EL ON EL.globalEventId = E._id AND EL.language = ?" + filter
                + " ORDER BY E.startTime", new String[]{language});
    }

    public Cursor getTags(String language) {
        return db.rawQuery("SELECT _id, name FROM Tag WHERE language = ? ORDER BY name", new String[]{language});
    }

    public Cursor getEventsByTag(String language, long tagId) {
        return db.rawQuery("SELECT E._id, EL.localizedGlobalEventTitle AS e_title, E.startTime AS e_start FROM GlobalEvent E"
                + " JOIN GlobalEventLocalized EL ON EL.globalEventId = E._id AND EL.language = ?"
                + " JOIN GlobalEventTag T ON T.globalEventId = E._id WHERE T.tagId = ? ORDER BY E.startTime",
                new String[]{language, String.valueOf(tagId)});
    }

    public String getConfigValue(String name) {
        return firstString("SELECT value FROM Config WHERE name = ?", name);
    }

    private String firstString(String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }
}
