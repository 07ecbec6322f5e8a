/*
 * Opens the events database through ORMLite. On creation it runs each statement of the seed.sql
 * asset. It then hands out query and DAO objects over the open database.
 */
package com.zalsano.eftelingevents.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.zalsano.eftelingevents.models.mainmodels.LooknFeelModel;
import com.zalsano.eftelingevents.models.mainmodels.SponsorModel;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Scanner;

/**
 * The app's database. On first open it is created from assets/seed.sql, which holds the schema and
 * the seed rows.
 */
public class SQLiteDataHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "events.db";
    private static final int DATABASE_VERSION = 1;
    private final Context context;

    public SQLiteDataHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The application context is kept so that the helper does not hold on to the activity that
        // created it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try (InputStream in = context.getAssets().open("seed.sql")) {
            // The \A delimiter makes next() return the whole stream as one string.
            String sql = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // A statement ends at a semicolon followed by whitespace up to a newline, so a
            // semicolon inside a line does not split; blank pieces, such as the one after the last
            // statement, are skipped.
            for (String statement : sql.split(";\\s*\n")) {
                if (!statement.trim().isEmpty()) {
                    database.execSQL(statement);
                }
            }
        } catch (IOException e) {
            // Rethrown unchecked so that opening the database fails.
            throw new IllegalStateException("seed.sql can't be read", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public PreparedQueries getPreparedQueries() {
        // A new wrapper on each call, over the helper's writable database.
        return new PreparedQueries(getWritableDatabase());
    }

    public Dao<SponsorModel, Integer> getSponsorsDAO() throws SQLException {
        return getDao(SponsorModel.class);
    }

    public Dao<LooknFeelModel, Integer> getLooknFeelDAO() throws SQLException {
        return getDao(LooknFeelModel.class);
    }
}
