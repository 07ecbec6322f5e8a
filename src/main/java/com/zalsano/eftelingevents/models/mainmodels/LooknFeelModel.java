package com.zalsano.eftelingevents.models.mainmodels;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One module or screen part whose look the server decides: its id is the module id.
 */
@DatabaseTable(tableName = "LooknFeel")
public class LooknFeelModel {
    /** Module ids whose badges a change of each kind touches. */
    public static final int[] INVITATION_MODULES = {63};
    public static final int[] MESSAGES_MODULES = {61};
    public static final int[] SUGGEST_AND_SWIPE_MODULES = {55};

    @DatabaseField(columnName = "_id", id = true)
    private int id;
    @DatabaseField
    private String title;

    public String getTitle() {
        return title;
    }
}
