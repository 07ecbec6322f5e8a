/*
 * Loads the available content languages from the database config, then shows the login dialog. It
 * opens MainActivity once the dialog reports success, and closes itself then or on cancel.
 */
package com.zalsano.eftelingevents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.core.Settings;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.fragments.LocalLoginDialogFragment;
import com.zalsano.eftelingevents.utils.ConfigUnits;

import java.util.Arrays;

/**
 * The app's start: asks for the app password, then opens the home screen.
 */
public class LauncherActivity extends AppCompatActivity implements LocalLoginDialogFragment.OnLoginListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Settings.get(this);
        SQLiteDataHelper dbHelper = OpenHelperManager.getHelper(this, SQLiteDataHelper.class);
        try {
            // The config value is comma-separated, so "nl,en" adds nl and en; being a set,
            // languages already added on an earlier launch are not doubled.
            Global.availableLanguages.addAll(Arrays.asList(ConfigUnits.getString(dbHelper, "availableLanguages").split(",")));
        } finally {
            OpenHelperManager.releaseHelper();
        }
        // After a recreation the dialog is restored under its tag, so it is shown only once; the
        // listener is set on every creation so the dialog reports to this activity instance.
        LocalLoginDialogFragment login = (LocalLoginDialogFragment) getSupportFragmentManager().findFragmentByTag("login");
        if (login == null) {
            login = LocalLoginDialogFragment.newInstance(false);
            login.show(getSupportFragmentManager(), "login");
        }
        login.setListener(this);
    }

    @Override
    public void onSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the launcher out of the back stack, so back from the home screen does
        // not return here.
        finish();
    }

    /**
     * A failed attempt leaves this screen as it is.
     */
    @Override
    public void onFailure() {
    }

    @Override
    public void onCancel() {
        finish();
    }
}
