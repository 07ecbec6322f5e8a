/*
 * Reads named Config values as text and turns them into booleans or ints, falling back where
 * parsing fails.
 */
package com.zalsano.eftelingevents.utils;

import com.zalsano.eftelingevents.db.SQLiteDataHelper;

/**
 * Reads the Config table: one value a name.
 */
public class ConfigUnits {

    public static String getString(SQLiteDataHelper helper, String name) {
        return helper.getPreparedQueries().getConfigValue(name);
    }

    public static boolean getBoolean(SQLiteDataHelper helper, String name) {
        // Only "true", in any letter case, gives true; a missing value (null) gives false.
        return Boolean.parseBoolean(getString(helper, name));
    }

    public static int getInt(SQLiteDataHelper helper, String name, int defaultValue) {
        try {
            // A missing value or non-number throws NumberFormatException, so "abc" or null gives
            // defaultValue.
            return Integer.parseInt(getString(helper, name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
