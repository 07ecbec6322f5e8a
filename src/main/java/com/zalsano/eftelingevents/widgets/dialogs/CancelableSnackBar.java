package com.zalsano.eftelingevents.widgets.dialogs;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.zalsano.eftelingevents.R;

/**
 * A snack bar with a Close action, so the user can dismiss it.
 */
public class CancelableSnackBar {

    public static Snackbar make(View view, Context context, int textId, int duration) {
        final Snackbar snackbar = Snackbar.make(view, context.getString(textId), duration);
        snackbar.setAction(R.string.close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        return snackbar;
    }
}
