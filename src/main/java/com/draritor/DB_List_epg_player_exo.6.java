package com.draritor;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import d4.q_2;
import d4.z_2;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import k3.a0_2;
import k3.x_2;

import o4.e_2;
import o4.g_2;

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

import r4.i_2;

import adapter.ChannelAdapter;
import adapter.DayAdapter;
import adapter.ProgramAdapter;
import storage.AppStorage;
import model.ChannelItem;
import model.ReplayEntry;
import model.ReplayItem;

@SuppressWarnings("ALL")
public class DB_List_epg_player_exo extends Activity implements View.OnClickListener,
        com.google.android.exoplayer2.ui.a_2.c_2 {

    /**
     * These fields are static, so every instance shares them, and they outlive a recreated
     * activity while the process lives.
     */
    static String activeCode;
    static String accessKey;
    static String accessToken;
    static String deviceId;
    static String apiBaseUrl;
    static String model;
    static String appToken;

    RelativeLayout loadingOverlay;
    LinearLayout categoryLayout;
    LinearLayout categoryPanel;
    LinearLayout controlsPanel;
    TextView bufferingInfoFullscreen;
    LinearLayout groupPanel;
    LinearLayout bottomBar;
    LinearLayout epgInfo;
    LinearLayout epgInfoDate;
    LinearLayout categoryPanel2;
    LinearLayout epgInfoReplay;
    TextView errorMessage;
    ListView categoryList;
    int categoryPosition;
    ListView lockedList;
    ListView channelList;
    LinearLayout epgFullscreen;
    String channelLogoUrl;
    String deviceKey;
    int categoryCount;
    JSONObject replayData;
    JSONObject replayEntry;
    AppStorage channelStore;
    JSONObject epgData;
    int selectedIndex;
    JSONArray categoryData;
    JSONArray channelData;
    JSONArray categoryArray;
    JSONArray channelArray;
    ArrayList<ReplayEntry> channelItems;
    int pageIndex;
    DayAdapter channelAdapter;
    int pageSize;
    ArrayList<ReplayItem> groupItems;
    ProgramAdapter groupAdapter;
    private PlayerView playerView;
    ArrayList<ChannelItem> channelItems2;
    private LinearLayout playerContainer;
    ChannelAdapter channelAdapter2;
    String currentCategory2;
    private i_2.a_2 dataSource;
    private k3.i0_2 playbackController;
    private q_2 mediaHelper;
    private o4.c_2 controlView;
    ImageView logoImage;
    private o4.c_2.d_2 controlListener;
    private d4.h0_2 downloader;
    Global app;
    RelativeLayout mainLayout;
    TextView channelName;
    RelativeLayout categoryLoading;
    RelativeLayout emptyLayout;
    Long nowSeconds;
    Boolean activeFlag = Boolean.TRUE;
    boolean channelLocked = false;
    boolean menuOpen = false;
    Boolean awaitingPassword;


    public class LoadChannelsTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint({"UseCompatLoadingForDrawables", "UnsafeExperimentalUsageError", "NewApi", "SuspiciousIndentation"})
        @SuppressWarnings("ControlFlowStatementWithoutBraces")
        @Override
        protected String[] doInBackground(String... params) {

            // Everything runs on the UI thread, so the database read blocks it. The runnable is
            // queued before this task's result is, so onPostExecute sees the categories already
            // added and appends the "All Bouquet" entry after them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //-----------------------LOAD CATEGORY NAME----------------------//
                        Cursor cursor = channelStore.getCategories();
                        int count = 0;
                        while (cursor.moveToNext()) {
                            count += 1;
                            ChannelItem item = new ChannelItem();
                            item.setId(cursor.getString(1));
                            item.setName(cursor.getString(2));
                            item.setImageUri(cursor.getString(3));
                            item.setType(cursor.getString(4));
                            item.setStatus(cursor.getString(5));
                            item.setLockFlag(cursor.getString(8));

                            item.setHomeIcon(R.drawable.home);
                            item.setSwitchIcon(R.drawable.switch_empty);

                            // A category shows the full lock if storage marks its id as locked or
                            // its own flag is "1". A non-numeric id or a null flag throws, and the
                            // catch then ends the loop with categoryCount unchanged.
                            if (!channelStore.isLocked(Integer.valueOf(cursor.getString(1))) && !item.getLockFlag().equals("1"))
                                item.setLockIcon(R.drawable.lock_empty);
                            else item.setLockIcon(R.drawable.lock_fully);

                            channelItems2.add(item);
                        }
                        // Counts only the stored categories. The "All Bouquet" entry added in
                        // onPostExecute is not included.
                        categoryCount = count;
                        //-----------------------LOAD CATEGORY NAME----------------------//
                    } catch (Exception ignored) {
                    }
                }
            });

            // Results are the params array, so the bouquet entry is added unless execute was
            // called with a null array.
            return params;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String[] results) {
            loadingOverlay.setVisibility(View.GONE);
            // This synthetic entry uses the fixed id "8888" and type "2", and it is always
            // unlocked.
            if (results != null) {//----------------------------DISPLAY ALL BOUQUET-------------------//
                ChannelItem item_p = new ChannelItem();
                item_p.setId("8888");
                item_p.setName("All Bouquet");
                item_p.setImageUri("android.resource://" + getPackageName() + "/2131230924");
                item_p.setType("2");
                item_p.setStatus("0");
                item_p.setLockFlag("0");
                item_p.setHomeIcon(R.drawable.home);
                item_p.setSwitchIcon(R.drawable.switch_empty);
                item_p.setLockIcon(R.drawable.lock_empty);

                channelItems2.add(item_p);
                channelAdapter2.notifyDataSetChanged();
            }
        }
    }

    private class PlayerEventListener implements a0_2.a_2, z3.e_2, z_2 {

        @Override
        public void A(k3.j0_2 timeline, Object manifest, int reason) {
            a0_2.a_2.super.A(timeline, manifest, reason);
        }

        @Override
        public void C(boolean isLoading) {
            a0_2.a_2.super.C(isLoading);
        }

        @Override
        public void E(int windowIndex, q_2.a_2 mediaPeriodId) {

        }

        @Override
        public void F(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {

        }

        @Override
        public void H(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData, IOException error, boolean wasCanceled) {

        }

        @Override
        public void J(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {

        }

        @Override
        public void c(int repeatMode) {
            a0_2.a_2.super.c(repeatMode);
        }

        @Override
        public void d(x_2 playbackParameters) {
            a0_2.a_2.super.d(playbackParameters);
        }

        @Override
        public void e(boolean playWhenReady, int playbackState) {
            // 4: playback ended
            if (playbackState == 4) {
                // The overlay is touched only in fullscreen, meaning when the category panel and
                // the bottom bar are both GONE.
                if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
                    playerContainer.setVisibility(View.VISIBLE);
                    epgFullscreen.setVisibility(View.VISIBLE);
                }
            }
            // 2: buffering
            if (playbackState == 2) {
                // While buffering, the loading text goes to both the inline and the fullscreen
                // labels.
                mainLayout.setVisibility(View.VISIBLE);
                errorMessage.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_loading));
                bufferingInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_loading));
                bufferingInfoFullscreen.setTextColor(getResources().getColor(R.color.yellow));
                if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
                    epgFullscreen.setVisibility(View.VISIBLE);
                }
            }
            // 3: ready to play
            if (playbackState == 3) {
                mainLayout.setVisibility(View.GONE);
                bufferingInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_playing));
                bufferingInfoFullscreen.setTextColor(getResources().getColor(R.color.green));
                if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
                    epgFullscreen.setVisibility(View.VISIBLE);
                    // Each ready event queues another hide. Earlier ones are not cancelled. The
                    // hide runs 5000 ms later even if the panels have been opened since then.
                    epgFullscreen.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            epgFullscreen.setVisibility(View.GONE);
                            playerContainer.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            }
            // Runs for every state change, including states not handled above.
            updateControls();
        }

        @Override
        public void f(boolean isPlaying) {
            a0_2.a_2.super.f(isPlaying);
        }

        @Override
        public void g(int index) {
            playbackController.u();
        }

        @Override
        public void i(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {

        }

        @Override
        public void j(int windowIndex, q_2.a_2 mediaPeriodId) {

        }

        @Override
        public void l(int windowIndex, q_2.a_2 mediaPeriodId) {

        }

        @Override
        public void m(int windowIndex, q_2.a_2 mediaPeriodId, z_2.c_2 mediaLoadData) {

        }

        @Override
        public void o() {
            a0_2.a_2.super.o();
        }

        /**
         * Failures also reopen the overlay in fullscreen and show the failure text in red.
         */
        @Override
        public void p(k3.i_2 error) {
            if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
                playerContainer.setVisibility(View.VISIBLE);
                epgFullscreen.setVisibility(View.VISIBLE);
            }
            bufferingInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_failed));
            bufferingInfoFullscreen.setTextColor(getResources().getColor(R.color.rouge));
        }

        @Override
        public void q(d4.h0_2 newDownloader, g_2 info) {
            updateControls();

            // Compared by reference, so the selection is reset and the new value stored only when
            // a different instance arrives.
            if (newDownloader != downloader) {
                e_2.a_2 downloaderSelection = controlView.g();
                if (downloaderSelection != null) {
                    downloaderSelection.h(2);
                    downloaderSelection.h(1);
                }
                downloader = newDownloader;
            }
        }

        @Override
        public void u(z3.a_2 metadata) {
            for (int i = 0; i < metadata.b(); i++) {
                z3.a_2.b_2 entry = metadata.a(i);
                if (entry instanceof b4.m_2) {
                    b4.m_2 textFrame = (b4.m_2) entry;
                }
            }
        }
    }

    public class EpgEntriesTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            groupAdapter.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpParams httpParams = client.getParams();
                // The user agent is a random number from randomBetween(10000, 99999) followed by
                // the encoded activeCode. A null activeCode throws here, and no request is sent.
                HttpProtocolParams.setUserAgent(httpParams, app.randomBetween(10000, 99999) + Global.encodeBytes(activeCode.getBytes(StandardCharsets.UTF_8)));
                HttpResponse reponsePOST = client.execute(new HttpGet(params[0]));
                HttpEntity resEntity = reponsePOST.getEntity();
                InputStream in = resEntity.getContent();
                String responseBody = "";
                if (in != null) {
                    responseBody = app.readStream(in);
                }

                publishProgress(responseBody);
                try {
                    JSONObject d = new JSONObject(responseBody);
                    JSONArray array = d.getJSONArray("vbb");
                    // This holds the size of the whole feed, not the number of entries matching
                    // params[1]. With 20 entries and none on the chosen day, it is still 20, so
                    // onPostExecute shows an empty replay panel.
                    pageIndex = array.length();
                    int index = 1;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // A begintime that is not a number throws NumberFormatException, not
                        // JSONException. The outer catch stops the loop there, and items added
                        // before it stay in groupItems.
                        if (params[1].equals(formatDate(Long.valueOf(object.getString("begintime"))))) {
                            ReplayItem item = new ReplayItem();
                            // Numbering counts matching entries only. Three matches on the chosen
                            // day are labelled "1. ", "2. ", "3. ".
                            item.setNumber(index + ". ");
                            item.setTitle(object.getString("title"));
                            item.setLink(object.getString("link"));
                            item.setStartTime(formatTime(Long.valueOf(object.getString("begintime"))));
                            item.setEndTime(formatTime(Long.valueOf(object.getString("endtime"))));
                            item.setDate(formatDate(Long.valueOf(object.getString("begintime"))));
                            groupItems.add(item);
                            index++;
                        }
                    }
                } catch (JSONException ignored) {
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(String result) {
            // pageIndex is not reset first. A failed request leaves the value from the previous
            // load.
            if (pageIndex != 0) {
                epgInfoReplay.setVisibility(View.VISIBLE);
                groupAdapter.notifyDataSetChanged();
                lockedList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lockedList.requestFocus();
                        lockedList.smoothScrollToPosition(0);
                    }
                }, 500);
            }
        }
    }

    public class EpgDaysTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            channelAdapter.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                HttpClient client = new DefaultHttpClient();
                HttpParams httpParams = client.getParams();
                HttpProtocolParams.setUserAgent(httpParams, app.randomBetween(10000, 99999) + Global.encodeBytes(activeCode.getBytes(StandardCharsets.UTF_8)));
                HttpResponse reponsePOST = client.execute(new HttpGet(params[0]));
                HttpEntity resEntity = reponsePOST.getEntity();
                InputStream in = resEntity.getContent();
                String responseBody = "";
                if (in != null) {
                    responseBody = app.readStream(in);
                }

                publishProgress(responseBody);

                try {
                    JSONObject c = new JSONObject(responseBody);
                    JSONArray array = c.getJSONArray("vbb");
                    pageSize = array.length();
                    // A start value that a real date is not expected to match, so the first entry
                    // opens a new day.
                    String dateHolder = "00/00/0000";
                    // Reset before parsing, so it counts only the days added by this request. It
                    // stays 0 if the request or the parsing fails.
                    categoryPosition = 0;
                    // one entry per distinct day
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Only consecutive entries are merged, so the feed must be grouped by day.
                        // Days A, A, B, A give three entries: A, B, A.
                        if (!dateHolder.equals(formatDate(Long.valueOf(object.getString("begintime"))))) {
                            ReplayEntry day = new ReplayEntry();
                            day.setDate(formatDate(Long.valueOf(object.getString("begintime"))));
                            channelItems.add(day);
                            dateHolder = formatDate(Long.valueOf(object.getString("begintime")));
                            categoryPosition++;
                        }
                    }
                } catch (JSONException e) {
                }
            } catch (Exception ignored) {
            }
            return null;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        protected void onPostExecute(String result) {
            // A count above zero means at least one day was added, so get(0) has an element. That
            // day's programmes are then fetched with a separate request.
            if (categoryPosition != 0) {
                epgInfoReplay.setVisibility(View.VISIBLE);
                channelAdapter.notifyDataSetChanged();

                new EpgEntriesTask().execute(new String[]{appToken + "/vbb.php?channel=" + currentCategory2, channelItems.get(0).getDate()});
                channelName.setText(channelItems.get(0).getDate());
            }
        }
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // On newer platforms e1 can be null. The catch turns the resulting exception into a
            // false return.
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The dominant axis decides the direction. When both differences are equal, the
                // gesture is treated as vertical.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    // Both the distance and the velocity must exceed 100. A move of -150 x with
                    // -300 velocity and 40 y fires onSwipeLeft.
                    if (Math.abs(diffX) > 100.0f && Math.abs(velocityX) > 100.0f) {
                        if (diffX > 0.0f) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        return true;
                    }
                } else if (Math.abs(diffY) > 100.0f && Math.abs(velocityY) > 100.0f) {
                    if (diffY > 0.0f) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    return true;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return false;
        }
    }

    public class LiveIpTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            // Defaults to 0 when no "live" value is stored.
            int ip = 0;
            if (app.containsKey("live")) ip = app.getIntValue("live");
            return ip;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // With accessKey "K", activeCode "A" and result 3, the plain query is "A*K*ip*3".
                // It is then encrypted with channelLogoUrl and deviceKey and encoded.
                String query = accessKey + "*ip*" + result;
                query = activeCode + "*" + query;
                query = app.encodeQuery(Global.encrypt(query, channelLogoUrl, deviceKey));

                new LiveFetchTask().execute(new String[]{apiBaseUrl + "?" + query});
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The overlay is shown before the stored value is read.
            loadingOverlay.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

}
