/*
 * Loads the series catalogue for a pack and then opens the series browsing screen. onCreate builds
 * an encrypted request from the launch extras and the stored catalogue version, and sends it to a
 * check URL held in shared preferences. FetchTask decrypts the reply into the settings object,
 * whose update flag picks the next step: read the stored catalogue at once, or run DownloadTask,
 * UnzipTask and DataLoadTask in turn. Each step starts the next from its onPostExecute, so they
 * run strictly in order and pass data only through the activity's fields. openClassic is the
 * single exit on success and passes the launch extras plus values from the server reply to
 * Series_classic_.
 */
package com.draritor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import models.ChannelCollection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Series_categories extends Activity {

    Global global;
    JsonParser jsonParser;
    /**
     * The parsed catalogue nodes are written either on the UI thread or in DataLoadTask's
     * background thread, and are read afterwards by openClassic.
     */
    JsonObject rootNode;
    JsonObject category;
    JsonArray dataArray;
    JsonArray categoryArray;
    JsonArray bannerArray;
    /**
     * Set in FetchTask.onPostExecute from the server's link; DownloadTask writes to it and
     * UnzipTask reads and deletes it, so it must be set before either runs.
     */
    File downloadFile;
    File storageDir;
    String key,keyOne, keyTwo, encodedActiveCode, encodedUid, authPartOne, authPartTwo;
    /**
     * Filled by parseSettings on FetchTask's background thread and read on the UI thread only
     * after that task finishes.
     */
    ChannelCollection settings;

    LinearLayout progressLayout;
    TextView progressText;
    /**
     * These static fields keep the last launch's values and are overwritten on every onCreate.
     */
    static String activeCode;
    static String uid;
    static String serial;
    static String model;
    static String packId;
    /**
     * Parsed from packId. openClassic sends it back as text, so "05" comes out as "5", while the
     * PACK_NAME match still uses packId unchanged.
     */
    int packNumber;

    static String checkUrl;

    static String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title request must come before setContentView or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.series_categories);
        // Requires the manifest's application class to be Global, or this cast throws.
        global = (Global) getApplicationContext();
        storageDir = new File(getApplicationContext().getFilesDir().getPath());

        progressLayout = findViewById(R.id.movies_progress);
        progressText = findViewById(R.id.progress_text);
        settings = new ChannelCollection();

        try {
            key = global.decodeKey(global.getEncodedKey());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // Every extra is read through getExtras(), so the activity must be started with extras.
        // packId must be a decimal integer or parseInt throws before any request is sent.
        activeCode = intent.getExtras().getString("ACTIVECODE");
        uid = intent.getExtras().getString("UID");
        serial = intent.getExtras().getString("SERIAL");
        model = intent.getExtras().getString("MODEL");
        packId = intent.getExtras().getString("PACK_ID");
        message = intent.getExtras().getString("MSG");
        packNumber = Integer.parseInt(packId);

        try {
            keyOne = global.getKeyOne();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            keyTwo = global.getKeyTwo();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The encoded code and uid later serve as the keys that decrypt the server reply, and
        // keyOne and keyTwo encrypt the request.
        encodedActiveCode = global.encodeActiveCode(activeCode);
        encodedUid = global.encodeUid(uid);
        authPartOne = global.getAuthPartOne();
        authPartTwo = global.getAuthPartTwo();

        SharedPreferences myPrefsNew = getSharedPreferences("MyPrefsNew", Context.MODE_PRIVATE);

        try {
            // The check URL is stored encoded and encrypted under the two auth parts, and is
            // undone in the reverse order here.
            String checkNew = global.decodeText(myPrefsNew.getString("CHECK", ""));
            checkUrl = Global.decrypt(checkNew, authPartOne, authPartTwo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Ask the server for the catalogue, sending the locally stored version (0 when there is none)
        String urlString = "";
        try {
            int _id = 0;
            if(global.hasLocalData("serie")){
                _id = global.getLocalVersion("serie");
            }
            try {
                // For example, code "A1", uid "U9" and stored version 3 give "A1*U9*ser*3" before
                // encryption.
                String combined = activeCode + "*" + uid + "*" + "ser*" + _id;
                String encrypted = Global.encrypt(combined, keyOne, keyTwo);
                String urlEnc = global.encodeText(encrypted);
                // The encoded ciphertext forms the whole query string; there are no named
                // parameters.
                urlString = checkUrl + "?" + urlEnc;
                new FetchTask().execute(urlString);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Reads only the first object of the "data" array and copies seven string fields into
     * settings. A missing key throws at that field and leaves the earlier ones set. Null input
     * leaves settings unchanged.
     */
    private void parseSettings(String rawData) {
        if (rawData != null) {
            try {
                JSONObject response_obj = new JSONObject(rawData);
                JSONArray settings_arr = response_obj.getJSONArray("data");
                JSONObject settings_obj = settings_arr.getJSONObject(0);
                settings.setUpdate(settings_obj.getString("update"));
                settings.setLink(settings_obj.getString("link"));
                settings.setHash(settings_obj.getString("hash"));
                settings.setSk(settings_obj.getString("sk"));
                settings.setSi(settings_obj.getString("si"));
                settings.setSh(settings_obj.getString("sh"));
                settings.setIp(settings_obj.getString("ip"));
            } catch (JSONException ex) {
            }
        }
    }

    public class FetchTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = httpClient.getParams();
                // The user agent is a number from global.randomInt followed by the encoded active
                // code.
                HttpProtocolParams.setUserAgent(httpParams, global.randomInt(10000, 99999) + Global.encodeBytes(activeCode.getBytes(StandardCharsets.UTF_8)));

                HttpGet httpGet = new HttpGet(params[0]);

                HttpResponse httpResponse = httpClient.execute(httpGet);

                HttpEntity responseEntity = httpResponse.getEntity();

                InputStream responseFormat = responseEntity.getContent();
                String encData = "";
                if (responseFormat != null) {
                    encData = global.readStream(responseFormat);
                }

                // The reply is decoded and then decrypted with the encoded code and uid, mirroring
                // how the request was built.
                String eData = global.decodeText(encData);
                String data = Global.decrypt(eData, encodedActiveCode, encodedUid);
                parseSettings(data);
                this.publishProgress(encData);
            } catch (Exception ex) {
            }
            // The result is always null; all outcomes reach onPostExecute through the settings
            // fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception while building the download path or checking the update flag shows the
            // connection toast and leaves the screen.
            try {

                downloadFile = new File(getApplicationContext().getFilesDir().getPath() + "/" + global.getFileName(settings.getLink()));

                // Only the exact value "no" skips the download; any other value, including "No",
                // fetches a new archive.
                if (settings.getUpdate().equals("no")) {

                    // No update: parse the stored catalogue right away
                    try {
                        jsonParser = new JsonParser();
                        rootNode = jsonParser.parse
                                (global.readLocalData("serie"))
                                .getAsJsonObject();
                        dataArray = rootNode.getAsJsonArray("data");
                        // An empty data array throws IndexOutOfBoundsException, which the
                        // JsonParseException handler does not catch, so the outer handler shows
                        // the toast.
                        category = dataArray.get(0).getAsJsonObject();
                        categoryArray = category.getAsJsonArray("c_ser");
                        bannerArray = category.getAsJsonArray("b_ser");
                    } catch (JsonParseException ex) {
                    }
                    progressLayout.setVisibility(View.GONE);
                    openClassic();

                } else {
                    // Starts the download, unzip and load chain, which ends in openClassic.
                    new DownloadTask().execute(settings.getLink());
                }

            } catch (Exception ex) {
                Toast.makeText(getBaseContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        }

        @Override
        protected void onPreExecute() {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public class DownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params){
            // The stored serie.json is deleted only when the download reports success and the file
            // exists, so a failed download keeps the old catalogue.
            File fileToDelete = new File(storageDir + "/serie.json");
            // The stored catalogue goes only once the new archive has arrived.
            if (global.download(params[0], downloadFile) && fileToDelete.exists()){
                fileToDelete.delete();
            }
            // Returns null even after a failed download, so UnzipTask always runs and reports any
            // failure itself.
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The number of dots shows the stage: one for download, two for unpacking, three for
            // parsing.
            progressText.setText(getString(R.string.loading) + ".");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result){
            new UnzipTask().execute();
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(String... progress){
            super.onProgressUpdate(progress);
        }

    }

    /**
     * Unpacks the downloaded archive into the files directory and returns the exception text on
     * failure, or null on success.
     */
    public class UnzipTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressText.setText(getString(R.string.loading) + "..");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                global.unzip(downloadFile, storageDir);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The archive is removed whether or not unpacking succeeded.
            downloadFile.delete();
            if (result != null) { // the archive could not be unpacked
                Toast.makeText(getBaseContext(), R.string.catalogue_failed, Toast.LENGTH_LONG).show();
                onBackPressed();
                return;
            }
            new DataLoadTask().execute();
            super.onPostExecute(result);
        }
    }

    /**
     * Performs the same parsing as the no-update branch, but on a background thread after a fresh
     * unpack.
     */
    public class DataLoadTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                jsonParser = new JsonParser();
                rootNode = jsonParser.parse
                        (global.readLocalData("serie"))
                        .getAsJsonObject();
                dataArray = rootNode.getAsJsonArray("data");
                category = dataArray.get(0).getAsJsonObject();
                categoryArray = category.getAsJsonArray("c_ser");
                bannerArray = category.getAsJsonArray("b_ser");
            } catch (JsonParseException ex) {
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressText.setText(getString(R.string.loading) + "...");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            progressLayout.setVisibility(View.GONE);
            openClassic();
            super.onPostExecute(result);
        }
    }
    /**
     * Forwards the launch extras and four server settings to the series screen. It then finishes
     * this activity, so going back skips this loading screen.
     */
    public void openClassic() {
        Intent intent = new Intent(this, Series_classic_.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", uid);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("MSG", message);
        intent.putExtra("PACK_ID", String.valueOf(packNumber));
        intent.putExtra("SH", settings.getSh());
        intent.putExtra("SK", settings.getSk());
        intent.putExtra("SI", settings.getSi());
        intent.putExtra("IP", settings.getIp());
        // PACK_NAME: the name of the catalogue entry whose id is the pack id
        try { for (JsonElement pack : bannerArray) if (pack.getAsJsonObject().get("id").getAsString().equals(packId)) intent.putExtra("PACK_NAME", pack.getAsJsonObject().get("name").getAsString()); } catch (Exception e) { }
        startActivity(intent);
        finish();
    }
}
