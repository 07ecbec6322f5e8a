/*
 * Runs the lost-password screen. The user types an e-mail address, and Send posts it to the
 * password-recovery endpoint on a background task while a progress dialog is shown. A 2xx reply
 * swaps the e-mail form for a success message and a Back button. Any other status has its JSON
 * body passed to Network.handleAndShowError. A 503 reply or an exception shows a network-error
 * snackbar. show is overridden to add the fragment into the activity's content view with a
 * back-stack entry, and Skip and Back both dismiss it.
 */
package com.zalsano.eftelingevents.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.network.Network;
import com.zalsano.eftelingevents.network.NetworkRequest;
import com.zalsano.eftelingevents.network.NetworkResponse;
import com.zalsano.eftelingevents.utils.ApiUrls;
import com.zalsano.eftelingevents.utils.LFUtils;
import com.zalsano.eftelingevents.utils.ViewUtils;
import com.zalsano.eftelingevents.widgets.CustomProgressDialog;
import com.zalsano.eftelingevents.widgets.dialogs.CancelableSnackBar;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.HashMap;

import org.json.JSONObject;

public class LostPasswordDialogFragment extends DialogFragment {

    private int interactiveColor;
    private ImageView image;
    private AppCompatEditText email;
    private TextView message;
    private View content;
    private Button send;
    private Button skip;
    private Button back;
    private View emailContent;

    /**
     * Shared by all three buttons and dispatched by view id. Skip and Back behave the same.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.send:
                    // An empty field starts no request and gives no feedback.
                    if (!TextUtils.isEmpty(email.getText().toString())) {
                        new SendEmailTask(getActivity()).execute(email.getText().toString());
                    }
                    break;
                case R.id.skip:
                case R.id.back:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final SQLiteDataHelper dbHelper = OpenHelperManager.getHelper(getActivity(), SQLiteDataHelper.class);
        try {
            final View view = inflater.inflate(R.layout.dialog_lost_password, container, false);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Consumes every touch so that, sitting over android.R.id.content, it keeps
                    // touches from reaching the views underneath.
                    return true;
                }
            });

            // top banner
            Drawable topBanner = LFUtils.getDrawableForImage(inflater.getContext(), dbHelper.getPreparedQueries().getLooknFeelImage(String.valueOf(101), 22, LFUtils.getScreenDpi(inflater.getContext())));
            image = (ImageView) view.findViewById(R.id.image);
            image.setImageDrawable(topBanner);

            email = (AppCompatEditText) view.findViewById(R.id.email);
            send = (Button) view.findViewById(R.id.send);
            send.setOnClickListener(onClickListener);
            send.setTransformationMethod(null);
            send.setTypeface(Typeface.DEFAULT);
            skip = (Button) view.findViewById(R.id.skip);
            skip.setOnClickListener(onClickListener);
            skip.setTransformationMethod(null);
            skip.setTypeface(Typeface.DEFAULT);
            back = (Button) view.findViewById(R.id.back);
            back.setOnClickListener(onClickListener);
            back.setTransformationMethod(null);
            back.setTypeface(Typeface.DEFAULT);
            message = (TextView) view.findViewById(R.id.message);
            content = view.findViewById(R.id.container);
            emailContent = view.findViewById(R.id.email_content);
            // The view is returned from inside try, and the finally block still releases the
            // helper.
            return view;
        } finally {
            if (dbHelper != null) OpenHelperManager.releaseHelper();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // keep the soft keyboard hidden
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (savedInstanceState != null) {
            // Restores the address saved in onSaveInstanceState.
            email.setText(savedInstanceState.getString("email"));
        }

        SQLiteDataHelper dbHelper = OpenHelperManager.getHelper(getActivity(), SQLiteDataHelper.class);
        try {
            // The colour is applied to the field and to all three buttons: skip as text colour,
            // send and back as background.
            interactiveColor = LFUtils.getInteractiveColor(dbHelper);
            ViewUtils.initEditText(email, interactiveColor);
            skip.setTextColor(interactiveColor);
            send.setBackgroundColor(interactiveColor);
            back.setBackgroundColor(interactiveColor);

            content.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.login_text));
            image.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.login_image));
        } finally {
            if (dbHelper != null) OpenHelperManager.releaseHelper();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "email" and read back in onActivityCreated.
        outState.putString("email", email.getText().toString());
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        // Routes the FragmentManager overload through the transaction overload below.
        show(ft, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adding with a back-stack entry lets a back press pop the fragment.
        // commitAllowingStateLoss lets the commit go through even after state has been saved, and
        // its return value is the back-stack id.
        return transaction
                .add(android.R.id.content, this, tag)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * Returns a three-state result: true for a 2xx status, false for any other status after the
     * server error has been reported, and null for a 503 or any exception.
     */
    private class SendEmailTask extends AsyncTask<String, Void, Boolean> {
        private CustomProgressDialog progress;
        private Context context;

        public SendEmailTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progress = new CustomProgressDialog(context);
            // Not cancelable, so the user cannot leave the progress dialog while the request runs.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Starts as null so that any path that skips the assignments below, such as a 503 or a
            // thrown exception, reports a network error.
            Boolean result = null;
            SQLiteDataHelper dbHelper = OpenHelperManager.getHelper(context, SQLiteDataHelper.class);
            try {
                HashMap<String, String> httpHeaders = new HashMap<>();
                httpHeaders.put("Accept", "json");
                httpHeaders.put("Content-Type", "application/json");
                httpHeaders.put("EO-Event-Code", "153");
                httpHeaders.put("Accept-Language", Network.getAcceptLanguageHeader(Global.currentLanguage));

                // ApiUrls builds the full URL from this relative path, using the helper.
                String urlString = ApiUrls.get(dbHelper, "meetandmatch.svc/users/password/recover");
                NetworkRequest request = new NetworkRequest(urlString, null, NetworkRequest.Method.POST, httpHeaders);
                // The body is a single-field JSON object: {"email": <typed address>}.
                String data = new JSONObject().put("email", params[0]).toString();
                request.setData(data);
                NetworkResponse response = Network.doRequest(request);

                // if server is under maintenance
                if (response.getResponseCode() == 503) {
                    return result;
                }

                // check if success
                boolean success = response.getResponseCode() >= 200 && response.getResponseCode() < 300;
                if (success) {
                    result = true;
                } else {
                    Network.handleAndShowError(getActivity(), new JSONObject(response.readResponse()));
                    result = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Released on every path, including the early return for 503.
                if (dbHelper != null) OpenHelperManager.releaseHelper();
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            progress.dismiss();
            // Only null leads to the snackbar here. false shows nothing further, because the error
            // was already passed on in doInBackground.
            if (success == null) {
                CancelableSnackBar.make(getView(), context, R.string.networking_login_error, 0).show();
            } else if (success) {
                // On success the form is hidden and only the Back button and the success text
                // remain.
                back.setVisibility(View.VISIBLE);
                emailContent.setVisibility(View.GONE);
                message.setText(getString(R.string.lost_password_success));
            }
        }
    }
}
