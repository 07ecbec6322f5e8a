/*
 * Runs one decor refresh: onPreExecute registers the task with UpdateNetworkingController and may
 * show a progress dialog, doInBackground fetches the decor JSON, downloads each image file and
 * then writes everything through store, and the dialog is dismissed after either a normal finish
 * or a cancel. The database helper is borrowed from OpenHelperManager for the background work and
 * released in finally.
 */
package com.zalsano.eftelingevents.tasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsano.eftelingevents.core.Global;
import com.zalsano.eftelingevents.core.UpdateNetworkingController;
import com.zalsano.eftelingevents.db.SQLiteDataHelper;
import com.zalsano.eftelingevents.network.Network;
import com.zalsano.eftelingevents.network.NetworkRequest;
import com.zalsano.eftelingevents.network.NetworkResponse;
import com.zalsano.eftelingevents.utils.ApiUrls;
import com.zalsano.eftelingevents.widgets.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fetches the look and feel from the API server and stores it: module titles ("looknfeel"),
 * colours ("colors") and images ("images", whose files it downloads). Returns the decoded
 * document, or null when there is no server or nothing usable came back; the stored decor then
 * stays. While it runs, UpdateNetworkingController can cancel it, and a cancelled task stores
 * nothing.
 */
public class GetDecorTask extends AsyncTaskCompat<Void, Void, Map<String, Object>> {
    private final Context context;
    private final boolean showProgress;
    private CustomProgressDialog progress;

    public GetDecorTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        // Registers on the UI thread before doInBackground starts, so the controller holds the
        // task for its whole background run.
        UpdateNetworkingController.getInstance().setTask(this);
        if (showProgress) {
            progress = new CustomProgressDialog(context);
            progress.show();
        }
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
        SQLiteDataHelper helper = OpenHelperManager.getHelper(context, SQLiteDataHelper.class);
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Accept", "application/json");
            headers.put("Accept-Language", Network.getAcceptLanguageHeader(Global.currentLanguage));
            // Blocks until the whole answer is read; a server that can't be reached throws and
            // ends in the catch below with null.
            NetworkResponse response = Network.doRequest(new NetworkRequest(ApiUrls.get(helper, "meetandmatch.svc/decor"), null,
                    NetworkRequest.Method.GET, headers));
            // Any status but 200 keeps the stored decor as it is.
            if (response.getResponseCode() != 200 || isCancelled()) {
                return null;
            }
            JSONObject decor = new JSONObject(response.readResponse());
            JSONArray images = decor.optJSONArray("images");
            // A decor with no "images" array downloads nothing and stores no images.
            String[] paths = new String[images == null ? 0 : images.length()];
            for (int i = 0; i < paths.length && !isCancelled(); i++) {
                // Only the last path part is kept: a file value "a/b/banner.png" is saved as
                // decor_banner.png in the app's files dir and fetched from decor/files/banner.png.
                String name = new File(images.getJSONObject(i).getString("file")).getName();
                File file = new File(context.getFilesDir(), "decor_" + name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(Network.readAll(new URL(ApiUrls.get(helper, "meetandmatch.svc/decor/files/" + name)).openStream()));
                }
                paths[i] = file.getAbsolutePath();
            }
            // A cancel during the downloads stops here, before store, so the database still points
            // at the earlier images.
            if (isCancelled()) {
                return null;
            }
            store(helper.getWritableDatabase(), decor, images, paths);
            Map<String, Object> map = new HashMap<>();
            // Copies the top-level keys into a plain map for the caller.
            for (Iterator<String> keys = decor.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, decor.get(key));
            }
            return map;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Writes titles, colours and image paths in one transaction: if any statement or JSON read
     * throws, setTransactionSuccessful is skipped, endTransaction rolls everything back and the
     * exception reaches doInBackground.
     */
    private void store(SQLiteDatabase db, JSONObject decor, JSONArray images, String[] paths) throws Exception {
        db.beginTransaction();
        try {
            JSONArray modules = decor.optJSONArray("looknfeel");
            for (int i = 0; modules != null && i < modules.length(); i++) {
                JSONObject m = modules.getJSONObject(i);
                // Only updates: a module id with no LooknFeel row changes nothing.
                db.execSQL("UPDATE LooknFeel SET title = ? WHERE _id = ?", new Object[]{m.getString("title"), m.getInt("id")});
            }
            JSONArray colors = decor.optJSONArray("colors");
            for (int i = 0; colors != null && i < colors.length(); i++) {
                JSONObject c = colors.getJSONObject(i);
                Object[] key = {c.getString("owner"), c.getInt("type")};
                // Delete then insert replaces the colour for an owner and type, so a repeated pair
                // leaves one row, the last in the array.
                db.execSQL("DELETE FROM LooknFeelColor WHERE owner = ? AND type = ?", key);
                db.execSQL("INSERT INTO LooknFeelColor (owner, type, color) VALUES (?, ?, ?)", new Object[]{key[0], key[1], c.getString("color")});
            }
            for (int i = 0; i < paths.length; i++) {
                // paths[i] belongs to images[i], since the download loop filled them in the same
                // order.
                JSONObject image = images.getJSONObject(i);
                Object[] key = {image.getString("owner"), image.getInt("type"), image.getInt("dpi")};
                db.execSQL("DELETE FROM LooknFeelImage WHERE owner = ? AND type = ? AND dpi = ?", key);
                db.execSQL("INSERT INTO LooknFeelImage (owner, type, dpi, path) VALUES (?, ?, ?, ?)", new Object[]{key[0], key[1], key[2], paths[i]});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    protected void onPostExecute(Map<String, Object> map) {
        dismissProgress();
    }

    /**
     * A cancelled task gets onCancelled instead of onPostExecute, so both dismiss the dialog.
     */
    @Override
    protected void onCancelled() {
        dismissProgress();
    }

    private void dismissProgress() {
        // Null when showProgress was false.
        if (progress != null) {
            progress.dismiss();
        }
    }
}
