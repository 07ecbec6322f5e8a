/*
 * Shows a full-screen password gate that cannot be dismissed and is worded in the app's interface
 * language. onCreateView loads a banner image and resolves the language: the saved setting first,
 * then the system locale, then the configured default if the chosen code is not in
 * Global.availableLanguages. It stores that language globally, then picks the localised prompt and
 * error text from config. The send button compares the typed text with the configured app
 * password. On a match it calls listener.onSuccess and dismisses the dialog; otherwise it shows
 * the error on the input layout. setListener must be called for the button to do anything.
 */
package com.zalsano.eftelingevents.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsano.eftelingevents.R;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.core.Settings;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.utils.ConfigUnits;
import com.zalsano.eftelingevents.utils.LFUtils;
import com.zalsano.eftelingevents.utils.ViewUtils;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Locale;

public class LocalLoginDialogFragment extends DialogFragment {

    /**
     * Error text shown under the field on a wrong password. It stays "" for languages outside the
     * four handled in onCreateView.
     */
    private String error;
    private TextInputEditText editText;
    private int interactiveColor;
    private OnLoginListener listener;
    private TextInputLayout input;

    /**
     * onSuccess fires before dismiss on a correct password, and onCancel fires from onCancel.
     */
    public interface OnLoginListener {
        void onSuccess();
        void onFailure();
        void onCancel();
    }

    /**
     * setCancelable(false) stops back presses and outside touches from closing the dialog, so it
     * only closes through a correct login. The showError flag is only stored in the arguments.
     */
    public static LocalLoginDialogFragment newInstance(boolean showError) {
        LocalLoginDialogFragment f = new LocalLoginDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("showError", showError);
        f.setArguments(args);
        f.setCancelable(false);
        return f;
    }

    public void setListener(OnLoginListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog's content is set, so it belongs here rather than in
        // onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window only exists once the dialog is shown, so the full-screen size and
            // transparent background are applied in onStart.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.local_login, container, false);

        // Held for the banner and config reads below, and released in the finally block at the end
        // of this method.
        final SQLiteDataHelper dbHelper = OpenHelperManager.getHelper(getActivity(), SQLiteDataHelper.class);
        try {
            // top banner
            Drawable topBanner = LFUtils.getDrawableForImage(inflater.getContext(), dbHelper.getPreparedQueries().getLooknFeelImage(String.valueOf(101), 22, LFUtils.getScreenDpi(inflater.getContext())));
            ImageView image = (ImageView) view.findViewById(R.id.top_banner);
            image.setImageDrawable(topBanner);

            input = (TextInputLayout) view.findViewById(R.id.header);
            editText = (TextInputEditText) view.findViewById(R.id.pass);
            // set input type for this text edit to be of type password
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // set error indicator that will be shown if user enters wrong password
            error = "";

            String currentLanguage;
            // Get saved app language
            String appLanguage = Settings.get().getString("app_language");
            // Example: with no saved language and a system locale of "fr", "fr" is used only if
            // Global.availableLanguages contains it; otherwise "defaultLanguage" from config is
            // used.
            if (TextUtils.isEmpty(appLanguage)) {
                // Get system language
                currentLanguage = Locale.getDefault().getLanguage();
            } else {
                currentLanguage = appLanguage;
            }
            // Check for currentLanguage in loaded availableLanguages set
            String language;
            if (Global.availableLanguages.contains(currentLanguage)) {
                language = currentLanguage;
            } else {
                // If currentLanguage wasn't found, set app interface language to default one
                language = ConfigUnits.getString(dbHelper, "defaultLanguage");
            }
            // Sets the language app-wide. Other code reads Global.currentLanguage, for example the
            // events query in GlobalEventsListFragment.
            Global.currentLanguage = language;
            ViewUtils.setDefaultResourceLanguage(getActivity(), language);

            // message text
            String text = "";
            // Only "de", "en", "nl" and "fr" have configured texts. Any other code leaves both the
            // message and the error empty.
            switch (Global.currentLanguage) {
                case "de":
                    text = ConfigUnits.getString(dbHelper, "loginMessageDE");
                    error = ConfigUnits.getString(dbHelper, "loginErrorDE");
                    break;
                case "en":
                    text = ConfigUnits.getString(dbHelper, "loginMessageEN");
                    error = ConfigUnits.getString(dbHelper, "loginErrorEN");
                    break;
                case "nl":
                    text = ConfigUnits.getString(dbHelper, "loginMessageNL");
                    error = ConfigUnits.getString(dbHelper, "loginErrorNL");
                    break;
                case "fr":
                    text = ConfigUnits.getString(dbHelper, "loginMessageFR");
                    error = ConfigUnits.getString(dbHelper, "loginErrorFR");
                    break;
                default:
                    break;
            }
            // Used for the button here and for the edit text in onActivityCreated.
            interactiveColor = LFUtils.getActionBarColor(dbHelper);
            TextView message = (TextView) view.findViewById(R.id.text);
            message.setText(text);
            // login button
            Button send = (Button) view.findViewById(R.id.send);
            // Clearing the transformation method drops the button's default all-caps styling, so
            // the label shows as written.
            send.setTransformationMethod(null);
            send.setTypeface(Typeface.DEFAULT);
            send.setBackgroundColor(interactiveColor);
            send.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    String enteredPassword = editText.getText().toString();
                    // Without a listener the click does nothing, and the password is not even
                    // checked.
                    if (listener != null) {
                        // The helper of onCreateView is released by now, so the click holds its own.
                        SQLiteDataHelper clickHelper = OpenHelperManager.getHelper(getActivity(), SQLiteDataHelper.class);
                        String appPassword = ConfigUnits.getString(clickHelper, "appPassword");
                        OpenHelperManager.releaseHelper();
                        // Exact, case-sensitive match. If appPassword is null, equals returns
                        // false and the error is shown.
                        if (enteredPassword.equals(appPassword)) {
                            listener.onSuccess();
                            dismiss();
                        } else {
                            input.setError(error);
                        }
                    }
                }
            });
        } finally {
            if (dbHelper != null) OpenHelperManager.releaseHelper();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // keep the soft keyboard hidden
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Runs here because onCreateView has set both editText and interactiveColor by this point.
        ViewUtils.initEditText(editText, interactiveColor);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the typed text under "input" before the base class saves its own state.
        outState.putString("input", editText.getText().toString());
        super.onSaveInstanceState(outState);
    }
}
