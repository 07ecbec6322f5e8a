/*
 * Reads the server-decided look from the database and config and turns it into Android values:
 * ints from Config with fixed defaults, module titles from LooknFeel, colours by owner and type
 * from the colour query, and drawables from stored image paths or assets. Colour strings go
 * through Color.parseColor, and a missing or unparseable value falls back to a default per getter,
 * so the colour getters always return a colour.
 */
package com.zalsano.eftelingevents.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.BitmapFactory;
import android.view.View;

import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.models.mainmodels.LooknFeelModel;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * The look and feel the server decides, as the screens read it. Owner "0" is the whole app; other
 * owners are module ids (101 home, 103 tags). Colour types: 1 background, 2 font, 3 interactive,
 * 4 list header. Image types: 21 background, 22 banner.
 */
public class LFUtils {
    /**
     * Owner used for app-wide colours.
     */
    private static final String APP = "0";

    public static int getHomeButtonType(SQLiteDataHelper helper) {
        return ConfigUnits.getInt(helper, "homeButtonType", 0);
    }

    public static int getHomeButtonsCountOnPage(SQLiteDataHelper helper) {
        // Each config getter returns its default when the value is missing or not an integer; here
        // 4.
        return ConfigUnits.getInt(helper, "homeButtonsCountOnPage", 4);
    }

    public static int getHomeCountOfButtonsRow(SQLiteDataHelper helper) {
        return ConfigUnits.getInt(helper, "homeButtonsRows", 2);
    }

    public static int getSponsorFeedDisplayedItems(SQLiteDataHelper helper) {
        return ConfigUnits.getInt(helper, "sponsorFeedDisplayedItems", 1);
    }

    public static boolean isSponsorFeedTurnOnAnimation(SQLiteDataHelper helper) {
        return ConfigUnits.getBoolean(helper, "sponsorFeedAnimation");
    }

    public static String getTitle(int moduleId, SQLiteDataHelper helper) {
        try {
            LooknFeelModel model = helper.getLooknFeelDAO().queryForId(moduleId);
            // Null when the module has no row or the query fails.
            return model == null ? null : model.getTitle();
        } catch (SQLException e) {
            return null;
        }
    }

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getPixelsFromDp(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * An image from a path the decor gives: a file the decor update stored, or an asset.
     */
    public static Drawable getDrawableForImage(Context context, String path) {
        if (path == null) {
            return null;
        }
        // An absolute path, like those GetDecorTask stores, is read from disk; anything else is
        // taken as an asset name.
        if (path.startsWith("/")) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(path));
        }
        try (InputStream in = context.getAssets().open(path)) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing asset gives null, as does a null path.
            return null;
        }
    }

    public static Drawable getDrawableForColor(SQLiteDataHelper helper, String owner) {
        // Background type 1, white when the owner has none.
        return new ColorDrawable(getColor(helper, owner, 1, Color.WHITE));
    }

    /**
     * A background of the colour that turns darker while pressed.
     */
    public static Drawable getMaskedSelector(String color) {
        // A null or unparseable colour falls back to grey.
        int normal = parse(color, Color.GRAY);
        StateListDrawable selector = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first state that
        // matches, and the empty set on the next line matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(darker(normal)));
        selector.addState(new int[]{}, new ColorDrawable(normal));
        return selector;
    }

    public static void setBgDrawable(View view, Drawable drawable) {
        view.setBackgroundDrawable(drawable);
    }

    public static int getFontColor(SQLiteDataHelper helper, String owner) {
        return getColor(helper, owner, 2, Color.BLACK);
    }

    public static int getActionBarColor(SQLiteDataHelper helper) {
        return getColor(helper, APP, 1, Color.DKGRAY);
    }

    public static int getInteractiveColor(SQLiteDataHelper helper) {
        return getColor(helper, APP, 3, Color.DKGRAY);
    }

    public static int getListHeaderColor(SQLiteDataHelper helper, int owner) {
        return getColor(helper, String.valueOf(owner), 4, Color.DKGRAY);
    }

    private static int getColor(SQLiteDataHelper helper, String owner, int type, int defaultColor) {
        return parse(helper.getPreparedQueries().getLooknFeelColor(owner, type), defaultColor);
    }

    private static int parse(String color, int defaultColor) {
        try {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; anything else throws
            // IllegalArgumentException and gives the default.
            return color == null ? defaultColor : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    private static int darker(int color) {
        // Scales each channel to three quarters, so 128 becomes 96; Color.rgb makes the result
        // fully opaque.
        return Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4);
    }
}
