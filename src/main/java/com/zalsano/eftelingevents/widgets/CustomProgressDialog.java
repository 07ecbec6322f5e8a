package com.zalsano.eftelingevents.widgets;

import android.app.ProgressDialog;
import android.content.Context;

import com.zalsano.eftelingevents.R;

/**
 * The app's spinner while it talks to the server.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setMessage(context.getString(R.string.loading));
    }
}
