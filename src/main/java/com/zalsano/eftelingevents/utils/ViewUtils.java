/*
 * Small view helpers: opening a sponsor link, loading drawables through AppCompat, switching the
 * resource language, and tinting an input field.
 */
package com.zalsano.eftelingevents.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.support.v7.content.res.AppCompatResources;
import android.widget.EditText;

import com.zalsano.eftelingevents.models.mainmodels.SponsorModel;

import java.util.Locale;

public class ViewUtils {

    /**
     * Opens the sponsor's link in whatever the device views links with.
     */
    public static void sponsorFeedClicked(Activity activity, SponsorModel sponsor) {
        try {
            // With no app to view the link, ActivityNotFoundException is caught and nothing opens.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getLink())));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static Drawable getVectorDrawable(Context context, int resId) {
        // AppCompatResources also inflates vector drawables on platform versions without native
        // vector support.
        return AppCompatResources.getDrawable(context, resId);
    }

    /**
     * Shows the app's own resources in the language from now on.
     */
    public static void setDefaultResourceLanguage(Activity activity, String language) {
        Locale locale = new Locale(language);
        // Also changes the default locale of the whole process, which affects every format that
        // uses the default.
        Locale.setDefault(locale);
        Resources resources = activity.getApplicationContext().getResources();
        // Copies the current configuration so only the locale differs in what is applied.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        // Applies to the application context's resources, so resources loaded afterwards come in
        // the new language.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Tints the field's underline and cursor handles in the colour.
     */
    public static void initEditText(EditText editText, int color) {
        // One colour for every state.
        ViewCompat.setBackgroundTintList(editText, ColorStateList.valueOf(color));
    }
}
