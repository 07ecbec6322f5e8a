package com.zalsano.eftelingevents.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.zalsano.eftelingevents.activities.EventsActivity;
import com.zalsano.eftelingevents.activities.TutorialActivity;
import com.zalsano.eftelingevents.fragments.LostPasswordDialogFragment;
import com.zalsano.eftelingevents.fragments.MainButtonsFragment;

public class ActivityUnits {
    public static final int MODULE_MENU = 1;
    public static final int MODULE_EVENTS = 5;
    public static final int MODULE_LOST_PASSWORD = 9;
    public static final int MODULE_TUTORIAL = 67;

    /**
     * An intent action of this app: its package name, a dot and the action.
     */
    public static String buildCustomIntentAction(Context context, String action) {
        return context.getPackageName() + "." + action;
    }

    /**
     * Opens the module of the action type with its title. A module this app does not hold opens
     * nothing.
     */
    public static void goToModuleByActionType(int actionType, Activity activity, String title, Bundle extras) {
        Class<? extends Activity> screen = null;
        switch (actionType) {
            case MODULE_MENU:
                if (activity instanceof MainButtonsFragment.OpenNavigationDrawerInterface) {
                    ((MainButtonsFragment.OpenNavigationDrawerInterface) activity).open();
                }
                return;
            case MODULE_LOST_PASSWORD:
                new LostPasswordDialogFragment().show(((FragmentActivity) activity).getSupportFragmentManager(), "lost_password");
                return;
            case MODULE_EVENTS:
                screen = EventsActivity.class;
                break;
            case MODULE_TUTORIAL:
                screen = TutorialActivity.class;
                break;
            default:
                return;
        }
        sendGoogleAnalytics(activity, title);
        Intent intent = new Intent(activity, screen).putExtra("title", title);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Stand-in for the analytics service, which is not part of this app: the screen view is only
     * recorded in the log.
     */
    public static void sendGoogleAnalytics(Activity activity, String screenName) {
        Log.i("Analytics", "screen view: " + screenName);
    }
}
