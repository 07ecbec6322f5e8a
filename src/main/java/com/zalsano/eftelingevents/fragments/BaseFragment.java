package com.zalsano.eftelingevents.fragments;

import android.support.v4.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;

/**
 * A fragment that uses the app's database: each getHelperInternal() is paired with one
 * releaseHelperInternal().
 */
public class BaseFragment extends Fragment {

    protected SQLiteDataHelper getHelperInternal() {
        return OpenHelperManager.getHelper(getActivity(), SQLiteDataHelper.class);
    }

    protected void releaseHelperInternal() {
        OpenHelperManager.releaseHelper();
    }
}
