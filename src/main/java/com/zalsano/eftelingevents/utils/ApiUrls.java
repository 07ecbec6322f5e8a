package com.zalsano.eftelingevents.utils;

import com.zalsano.eftelingevents.db.SQLiteDataHelper;

/**
 * Addresses on the API server, whose base URL is the config value apiBaseUrl.
 */
public class ApiUrls {

    public static String get(SQLiteDataHelper helper, String path) {
        return ConfigUnits.getString(helper, "apiBaseUrl") + path;
    }
}
