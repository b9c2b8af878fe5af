package com.draritor;
import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import d4.q_2;

import storage.AppStorage;

import adapters.ChannelAdapter;
import adapters.FilterableChannelAdapter;
import adapters.ProgramAdapter;

import models.ChannelCollection;
import models.ChannelEntry;
import models.ChannelItem;

import k3.i0_2;
import k3.h_2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r4.i_2;

/**
 * Channel list with programme-guide data and ExoPlayer playback. Startup data arrives through
 * chained AsyncTasks: live fetch, then either cached live JSON plus the guide fetch, or the
 * download, extract and parse tasks. Each task starts the next from its onPostExecute.
 */
public class DB_List_epg_player_exo extends Activity implements View.OnClickListener,
        com.google.android.exoplayer2.ui.a_2.c_2 {

    /**
     * These four values are static, so they are shared by every instance of this activity.
     * activeCode must be non-null before any fetch task runs, because it is turned into bytes for
     * the User-Agent header.
     */
    static String activeCode;
    static String accessKey;
    static String apiBaseUrl;
    static String accessToken;
    private q_2 mediaHelper;
    private o4.c_2 controlView;
    LinearLayout epgInfo, epgInfoReplay, categoryPanel, categoryPanel2, bottomBar, controlsPanel, groupPanel, groupPanel2;
    private i_2.a_2 dataSource;
    RelativeLayout mainLayout, loadingOverlay, emptyLayout, categoryLoading;
    LinearLayout epgPlayerContainer;
    LinearLayout playerContainer;
    ImageView logoImage;
    TextView hintLabel;
    private o4.c_2.d_2 controlListener;
    ListView channelList, categoryList, epgList, categoryList2;
    Global app;
    AppStorage channelStore;
    ArrayList<ChannelEntry> channelEntries;
    ArrayList<ChannelItem> channelItems2;
    ChannelCollection epgSource, channelCollection;
    File downloadFile, cacheFile, cacheDir;
    Boolean activeFlag = true, awaitingPassword;
    private d4.h0_2 downloader;
    String encodedActiveCode, channelLogoUrl, deviceKey, categoryName, currentCategory2;

    int pageIndex;

    JSONObject liveJson, dataJson, epgJson;

    JSONArray dataArray, categoryArray, channelArray, epgArray;

    private LinearLayout controlPanel;
    private PlayerView mPlayerView;
    private i0_2 playbackController;
    private h_2 renderersFactory;
    ProgramAdapter channelAdapter3;
    boolean channelLocked = false;
    int defaultCategory, currentCategory, channelCount;
    boolean isFullscreen2=false;
    FilterableChannelAdapter epgAdapter;
    ChannelAdapter channelAdapter2;

    /**
     * Sends the guide request and applies the decrypted reply on the worker thread. It then picks
     * the cached or downloaded guide source.
     */
    public class EpgFetchTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(params[0]);
                HttpParams httpParams = httpClient.getParams();

                // The User-Agent is this number followed by the encoded active code. A new number
                // is drawn for each request.
                final int b1 = app.randomInt(10000, 99999);

                HttpProtocolParams.setUserAgent(httpParams, b1 + app.encodeBytes(activeCode.getBytes(StandardCharsets.UTF_8)));

                HttpResponse response = httpClient.execute(httpGet);
                InputStream inputStream = response.getEntity().getContent();

                String result = "";
                if (inputStream != null) {
                    result = app.readStream(inputStream);
                }
                // The body is decoded first and then decrypted with encodedActiveCode and
                // categoryName. Swapping these two steps would hand undecoded text to decrypt.
                String data = app.decodeResponse(result);
                applyEpgData(app.decrypt(data, encodedActiveCode, categoryName));
                publishProgress(result);

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // downloadFile has to be set here, before EpgDownloadTask starts, because that task
            // writes to this path.
            downloadFile = new File(getApplicationContext().getFilesDir().getPath() + "/" + app.fileNameFor(epgSource.getUrl()));

            // "no" means the guide JSON already on disk is reused. Any other value downloads it
            // again. A null from getUpdate() would throw here.
            if(epgSource.getUpdate().equals("no")){
                try {
                    epgJson=new JSONObject(app.readJson("epg"));
                    epgArray=epgJson.getJSONArray("epg");
                } catch (JSONException e) {
                    String message = e.getLocalizedMessage();
                }
                new FavoritesSetupTask().execute();
            }else {

                new DB_List_epg_player_exo.EpgDownloadTask().execute(epgSource.getUrl());

            }
        }
    }

    /**
     * Sends the live-channel request, then either reads the cached live JSON and starts the guide
     * request, or downloads fresh channel data.
     */
    public class LiveFetchTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet(params[0]);
                HttpParams httpParams = httpClient.getParams();

                final int b1 = app.randomInt(10000, 99999);

                HttpProtocolParams.setUserAgent(httpParams, b1 + app.encodeBytes(activeCode.getBytes(StandardCharsets.UTF_8)));

                HttpResponse response = httpClient.execute(httpGet);
                InputStream inputStream = response.getEntity().getContent();

                String result = "";
                if (inputStream != null) {
                    result = app.readStream(inputStream);
                }
                String data = app.decodeResponse(result);
                applyLiveData(app.decrypt(data, encodedActiveCode, categoryName));
                publishProgress(result);

            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // cacheFile has to be set before LiveDownloadTask and LiveExtractTask run, because
            // both use it.
            cacheFile = new File(getApplicationContext().getFilesDir().getPath() + "/" + app.fileNameFor(channelCollection.getUrl()));

            if(channelCollection.getUpdate().equals("no")){
                try {
                    liveJson=new JSONObject(app.readJson("live"));
                    dataArray=liveJson.getJSONArray("data");
                    // Only the first element of "data" is read. It holds both the category array
                    // "c_iptv" and the channel array "b_iptv".
                    dataJson=dataArray.getJSONObject(0);
                    categoryArray=dataJson.getJSONArray("c_iptv");
                    channelArray=dataJson.getJSONArray("b_iptv");
                } catch (JSONException e) {

                }
                try {
                    String data="";
                    // The plain request is the four values joined by "*", with "epg" as the third
                    // field. With values A, K and T this gives "A*K*epg*T". It is encrypted and
                    // query-encoded before being appended after "?".
                    data=activeCode+"*"+accessKey+"*epg*"+accessToken;
                    String encode=app.encrypt(data,channelLogoUrl,deviceKey);
                    String encode2=app.encodeQuery(encode);

                    DB_List_epg_player_exo.EpgFetchTask task=new EpgFetchTask();
                    task.execute(apiBaseUrl + "?" + encode2);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }else {

                new DB_List_epg_player_exo.LiveDownloadTask().execute(channelCollection.getUrl());

            }
        }
    }

    /**
     * Downloads the live archive into cacheFile. The trailing dots on the hint label mark the
     * loading stage: one for download, two for extract, four for the guide download.
     */
    public class LiveDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            hintLabel.setText(getString(R.string.loading) + ".");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The old live.json is removed before the new archive arrives, so a stale file cannot
            // outlive a fresh download.
            File file = new File(cacheDir + "/live.json");
            if (file.exists()) {
                file.delete();
            }
            app.download(params[0], cacheFile);
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            new LiveExtractTask().execute();
            super.onPostExecute(result);
        }
    }

    public class EpgDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            hintLabel.setText(getString(R.string.loading) + "....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The old epg.json is removed before the new guide archive is downloaded into
            // downloadFile.
            File file = new File(cacheDir + "/epg.json");
            if (file.exists()) {
                file.delete();
            }
            app.download(params[0], downloadFile);
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            new EpgExtractTask().execute();
            super.onPostExecute(result);
        }
    }

    public class LiveExtractTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            hintLabel.setText(getString(R.string.loading) + "..");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An IOException is only printed. LiveParseTask still runs afterwards, with
                // whatever extraction produced in cacheDir.
                app.extract(cacheFile, cacheDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The downloaded archive is deleted once it is extracted. Only its extracted contents
            // stay in cacheDir.
            cacheFile.delete();
            new LiveParseTask().execute();
            super.onPostExecute(result);
        }
    }

    /**
     * Adds the "Favorites" entry with id "-9999" to channelItems2 in both branches. Only the
     * follow-up task differs: ChannelSetupTask when favorites exist, otherwise ChannelListTask for
     * "0".
     */
    public class FavoritesSetupTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            if (channelStore.hasFavorites()) {
                ChannelItem item = new ChannelItem();
                item.setId("-9999");
                item.setName("Favorites");
                item.setLogo("android.resource://" + getPackageName() + "/2131230932");
                item.setType("1");
                item.setCount("0");
                item.setLocked("0");
                item.setHomeIcon(R.drawable.home);
                item.setSwitchIcon(R.drawable.switch_empty);
                item.setLockIcon(R.drawable.lock_empty);
                channelItems2.add(item);
                new ChannelSetupTask().execute();
            } else {
                // execute() runs onPreExecute right away on this thread, so channelAdapter2 is
                // cleared before the Favorites entry is added below.
                new ChannelListTask().execute("0");

                ChannelItem item = new ChannelItem();
                item.setId("-9999");
                item.setName("Favorites");
                item.setLogo("android.resource://" + getPackageName() + "/2131230932");
                item.setType("1");
                item.setCount("0");
                item.setLocked("0");
                item.setHomeIcon(R.drawable.home);
                item.setSwitchIcon(R.drawable.switch_empty);
                item.setLockIcon(R.drawable.lock_empty);
                channelItems2.add(item);
            }

            super.onPostExecute(result);
        }
    }

    public class ChannelListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            channelAdapter2.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {

            // The loading work is posted to the UI thread, so the background thread only queues
            // it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadChannels(params[0]);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loadingOverlay.setVisibility(View.GONE);
            channelAdapter2.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    public class LoadSecondaryListTask extends AsyncTask<String, String, String[]> {
        @Override
        protected void onPreExecute() {
            categoryLoading.setVisibility(View.VISIBLE);
            channelAdapter3.clear();
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(final String... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPrograms(params[0]);
                }
            });
            return params;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // The overlay is hidden only when an argument was passed. A null first argument leaves
            // the loading view visible.
            if (result[0] != null) {
                channelAdapter3.notifyDataSetChanged();
                categoryLoading.setVisibility(View.GONE);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Builds the favorites list from the store cursor and fills now-and-next guide data for each
     * channel.
     */
    public class LoadEpgCursorTask extends AsyncTask<String, String, String[]> {
        @Override
        protected void onPreExecute() {
            epgAdapter.clear();
            loadingOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(final String... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Cursor c = channelStore.getFavorites();
                        int total = 0;
                        while (c.moveToNext()) {
                            total++;

                            ChannelEntry channelEntry = new ChannelEntry();
                            channelEntry.setId(c.getString(0));
                            // The display name is prefixed with its position, for example "3.
                            // Name" for the third row.
                            channelEntry.setName(total + ". " + c.getString(1));
                            channelEntry.setLogo(c.getString(2));
                            channelEntry.setStreamUrl(c.getString(3));
                            channelEntry.setCategoryId(c.getString(4));
                            channelEntry.setFavoriteIcon(R.drawable.star_fully);
                            channelEntry.setNumber(c.getString(5));
                            channelEntry.setReplayId(c.getString(6));
                            channelEntry.setEpgId(c.getString(7));
                            channelEntry.setStreamType(c.getString(8));
                            channelEntry.setArchiveDays(c.getString(9));

                            // Only a replay id of exactly "ch0000" gets the transparent replay
                            // icon. Every other value shows the replay icon.
                            if (!c.getString(6).equals("ch0000")) {
                                channelEntry.setReplayIcon(R.drawable.replay);
                            } else {
                                {
                                    channelEntry.setReplayIcon(R.drawable.replay_trans);
                                }
                            }

                            // Column 0 must be a numeric string. Anything else throws, is caught
                            // by the outer catch, stops the loop and leaves channelCount
                            // unchanged.
                            Boolean value = channelStore.isLocked(Integer.valueOf(c.getString(0)));
                            if (value) {
                                channelEntry.setLockIcon(R.drawable.lock_fully);
                            } else {
                                channelEntry.setLockIcon(R.drawable.lock_empty);
                            }

                            try {
                                // Every guide entry is scanned for each favorite. The next
                                // programme is read from the entry after a match, which assumes
                                // entries are grouped by channel and ordered by time.
                                for (int j = 0; j < epgArray.length(); j++) {

                                    JSONObject epgchannel = epgArray.getJSONObject(j);
                                    JSONObject epgchannel2 = new JSONObject();

                                    // the following entry holds the next programme, if there is one
                                    if (j < (epgArray.length() - 1)) {
                                        epgchannel2 = epgArray.getJSONObject(j + 1);
                                    } else {
                                        // The last entry has no successor, so it stands in as its
                                        // own next programme.
                                        epgchannel2 = epgArray.getJSONObject(j);
                                    }

                                    if (epgchannel.getString("ch").equals(c.getString(0))) {
                                        // Guide times are compared in seconds. With begin 1000,
                                        // end 2800 and now 1500, the entry is current. An entry is
                                        // current only when begin is at or before now and end is
                                        // after it.
                                        Long currentTime = System.currentTimeMillis() / 1000;
                                        Long beginTime = Long.valueOf(epgchannel.getString("begintime"));
                                        Long endTime = Long.valueOf(epgchannel.getString("endtime"));
                                        if (currentTime >= beginTime && currentTime < endTime) {
                                            channelEntry.setNowTitle(epgchannel.getString("title"));
                                            channelEntry.setProgress(formatDuration(String.valueOf(beginTime), String.valueOf(endTime)));
                                            channelEntry.setNowStart(formatTime(beginTime));
                                            channelEntry.setNowEnd(formatTime(endTime));
                                            channelEntry.setNextTitle(epgchannel2.getString("title"));
                                            channelEntry.setNextStart(formatTime(Long.valueOf(epgchannel2.getString("begintime"))));
                                            channelEntry.setNextEnd(formatTime(Long.valueOf(epgchannel2.getString("endtime"))));
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            channelEntries.add(channelEntry);
                        }
                        // The count is stored only when the cursor is read to the end without an
                        // exception.
                        channelCount = total;
                    } catch (Exception ex) {

                    }
                    epgAdapter.notifyDataSetChanged();

                }
            });
            return params;
        }

        @Override
        protected void onProgressUpdate(final String... params) {

        }

        @Override
        protected void onPostExecute(String[] result) {
            if (result != null) {
                loadingOverlay.setVisibility(View.GONE);
                epgAdapter.notifyDataSetChanged();
            }
        }
    }

    public class LoadEpgPageTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            loadingOverlay.setVisibility(View.VISIBLE);
            epgAdapter.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadChannelsForGroup(params[0]);
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
                epgAdapter.notifyDataSetChanged();
                loadingOverlay.setVisibility(View.GONE);
            // After the page is loaded, the rows are refreshed for currentCategory.
            new RefreshListTask().execute(String.valueOf(currentCategory));
            super.onPostExecute(result);
        }
    }

    public class RefreshListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {

            // Unlike the tasks that post to the UI thread, loadEpgRows runs directly on the worker
            // thread.
            loadEpgRows(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
                epgAdapter.notifyDataSetChanged();


            super.onPostExecute(result);
        }
    }

    public class SearchChannelsTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            loadingOverlay.setVisibility(View.VISIBLE);
            epgAdapter.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {

            // searchChannels runs directly on the worker thread. The adapter is refreshed
            // afterwards in onPostExecute.
            searchChannels(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loadingOverlay.setVisibility(View.GONE);
            epgAdapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

}
