package com.zalsano.eftelingevents.tasks;

import android.content.Context;
import android.location.LocationManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.utils.ConfigUnits;

/**
 * Finds out whether to ask the user to turn location on. result[1]: the app wants location
 * tracking (config locationTracking); result[0]: it wants it and neither GPS nor network location
 * is on.
 */
public class AskLocationProvidersTask extends AsyncTaskCompat<Void, Void, boolean[]> {
    private final Context context;

    public AskLocationProvidersTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected boolean[] doInBackground(Void... params) {
        boolean wanted;
        SQLiteDataHelper helper = OpenHelperManager.getHelper(context, SQLiteDataHelper.class);
        try {
            wanted = ConfigUnits.getBoolean(helper, "locationTracking");
        } finally {
            OpenHelperManager.releaseHelper();
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean providerOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return new boolean[]{wanted && !providerOn, wanted};
    }
}
