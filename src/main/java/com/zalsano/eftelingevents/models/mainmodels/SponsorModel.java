/*
 * Maps a row of the Sponsor table through ORMLite, keyed by _id, and offers a comparator that puts
 * sponsors in ascending feedSequence order for the feed.
 */
package com.zalsano.eftelingevents.models.mainmodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Comparator;

/**
 * A sponsor shown in the home screen's feed.
 */
@DatabaseTable(tableName = "Sponsor")
public class SponsorModel {
    /** Orders sponsors by their place in the feed. */
    public static final Comparator<SponsorModel> FEED_SEQUENCE_COMPARATOR = new Comparator<SponsorModel>() {
        @Override
        public int compare(SponsorModel a, SponsorModel b) {
            // Compares instead of subtracting, so two far-apart sequences such as
            // Integer.MIN_VALUE and 1 can't overflow into the wrong sign; equal sequences give 0.
            return a.feedSequence < b.feedSequence ? -1 : (a.feedSequence == b.feedSequence ? 0 : 1);
        }
    };

    @DatabaseField(columnName = "_id", id = true)
    private int id;
    @DatabaseField
    private String link;
    @DatabaseField
    private String language;
    @DatabaseField(columnName = "order")
    private int order;
    @DatabaseField
    private boolean onHome;
    @DatabaseField
    private int feedSequence;

    public String getLink() {
        return link;
    }

    public String getLanguage() {
        return language;
    }
}
