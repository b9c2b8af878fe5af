package com.draritor;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import d4.q_2;
import d4.z_2;

import adapters.ChannelAdapter;
import adapters.ChannelItemAdapter;
import adapters.FilterableChannelAdapter;
import adapters.ProgramAdapter;
import adapters.ReplayItemAdapter;

import models.ChannelCollection;
import models.ChannelEntry;
import models.ChannelItem;
import models.GroupItem;
import models.PackItem;
import models.ProgramEntry;
import models.ReplayItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import k3.o_2;
import k3.x_2;

import n3.d_2;
import o4.g_2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r4.i_2;
import r4.p_2;
import r4.r_2;

import storage.AppStorage;

public class DB_List_epg_player_exo extends Activity implements View.OnClickListener,
        com.google.android.exoplayer2.ui.a_2.c_2 {
    static String clientKey;
    static String clientSecret;
    static String streamKeyA;
    static String streamKeyB;
    static String apiKeyA;
    static String apiKeyB;
    static String apiHost;
    static String apiSecret;
    static String apiSalt;

    Global app;

    RelativeLayout mainLayout;
    RelativeLayout loadingOverlay;
    RelativeLayout emptyLayout;
    RelativeLayout categoryLoading;
    RelativeLayout controlsLayout;

    LinearLayout menuBar;
    LinearLayout categoryLayout;
    LinearLayout categoryPanel;
    LinearLayout categoryPanel2;
    LinearLayout bottomPanel;
    LinearLayout infoBarRight;
    LinearLayout epgPlayerContainer;
    LinearLayout epgFullscreen;
    LinearLayout bottomBar;
    LinearLayout tabPanel;
    LinearLayout filterPanel;
    LinearLayout groupPanel;
    LinearLayout groupPanel2;
    LinearLayout categoryList2;
    LinearLayout dialogPanel;
    LinearLayout epgInfo;
    LinearLayout epgInfoReplay;
    LinearLayout searchPanel;

    ListView categoryListView;
    ListView channelListView;
    ListView groupListView;
    ListView programListView;
    ListView replayListView;
    ListView searchListView;
    ListView favoriteListView;

    TextView channelNameLabel;
    TextView channelNumberLabel;
    TextView nowPlayingLabel;
    TextView nextProgramLabel;
    TextView clockLabel;
    TextView dateLabel;
    TextView hintLabel;
    TextView durationLabel;
    TextView infoLabel;
    TextView liveLabel;
    TextView channelNameEpg;
    TextView groupEpg;
    TextView nameEpgReplay;
    TextView dateEpgReplay;
    TextView nextTimeStart;
    TextView lockedLabel;
    TextView castLabel;
    TextView errorLabel;
    TextView errorMessage;
    TextView channelNumber;
    TextView channelNumber2;
    TextView currentTimeStartFullscreen;
    TextView currentTimeEndFullscreen;
    TextView channelNameEpgFullscreen;
    TextView epgTimeFullscreen;
    TextView progressEpgFullscreen;
    TextView currentInfoFullscreen;
    TextView channelNameGroupFullscreen;

    ImageView logoImage;
    ImageView logo;
    ImageView imageEpg;
    ImageView logoFullscreen;

    Button lockButton;
    Button backButton;
    Button addFavoriteButton;
    Button removeFavoriteButton;
    Button passwordButton;
    Button addHomeButton;
    Button removeHomeButton;
    Button addLockButton;
    Button removeLockButton;
    Button searchButton;
    Button cancelButton;

    EditText passwordField;

    ProgressBar loadingBar;
    ProgressBar epgProgressBar;

    SearchView searchView;
    GestureDetector gestureDetector;

    SharedPreferences appPrefs;
    SharedPreferences defaultPrefs;

    Handler refreshHandler;
    Runnable clockRunnable;

    File cacheDir;
    File cacheFile;
    File downloadFile;

    SimpleDateFormat timeFormat;
    Long nowSeconds;

    ChannelCollection channelCollection;
    ChannelCollection channelSource;

    AppStorage channelStore;

    JSONObject liveJson;
    JSONObject epgJson;
    JSONObject dataJson;
    JSONArray dataArray;
    JSONArray categoryArray;
    JSONArray channelArray;
    JSONArray epgArray;

    int pageSize;
    int pageIndex;
    int lastChannelIndex;
    int categoryPosition;
    int selectedIndex;
    int categoryCount;
    int channelCount;

    String currentChannelId;
    String currentStreamUrl;
    String currentTimeText;
    String lockEnabled;
    String searchText;
    String channelName;
    String channelLogo;
    String currentGroupId;
    String categoryName;
    String deviceCode;
    String deviceKey;
    String modeSetting;
    String epgDate;
    String epgChannelId;
    String selectedChannelId;
    String lastEpgQuery;
    String channelNumberText;
    String currentGroup;

    ArrayList<ChannelItem> channelItems;
    ChannelItemAdapter channelAdapter;
    ArrayList<ReplayItem> groupItems;
    ReplayItemAdapter groupAdapter;
    ArrayList<GroupItem> channelItems2;
    ChannelAdapter channelAdapter2;
    ArrayList<ChannelEntry> channelEntries;
    FilterableChannelAdapter epgAdapter;
    ArrayList<ProgramEntry> programEntries;
    ProgramAdapter channelAdapter3;
    ArrayList<PackItem> epgRows;

    private PlayerView playerView;
    private LinearLayout playerContainer;
    private i_2.a_2 dataSource;
    private k3.i0_2 playbackController;
    private q_2 mediaHelper;
    private o4.c_2 controlView;
    private o4.c_2.d_2 controlListener;
    private d4.h0_2 downloader;
    private k3.h_2 renderersFactory;

    Boolean activeFlag = true;
    boolean channelLocked = false;
    boolean playerStarted = false;
    String currentChannelId2 = "";
    Boolean isFullscreen;
    Boolean epgFlag;
    String groupEpg2;
    int currentIndex;
    Boolean awaitingPassword;
    int defaultCategory;
    int currentCategory;
    boolean favoritesOnly;
    int highlightedProgram;

    public DB_List_epg_player_exo() {
        // Boxed Boolean fields start as null, and unboxing null throws NullPointerException.
        // Setting them here avoids that when they are first tested. activeFlag gets its value from
        // its own initializer.
        Boolean off = Boolean.FALSE;
        isFullscreen = off;
        epgFlag = off;
        groupEpg2 = "";
        currentIndex = 0;
        awaitingPassword = off;
        defaultCategory = 0;
        currentCategory = 0;
        favoritesOnly = false;
        highlightedProgram = 0;
    }

    private void playStream(String streamUrl, String channelId) {
        // The player and its listeners are created only while playbackController is null. Later
        // calls skip straight to v0 with the existing objects.
        if (playbackController == null || streamUrl == null) {
            // Three fields joined by "*", e.g. clientKey "K", collection id 12 and channel "345"
            // give "K*12*345".
            String streamKey = clientKey + "*" + channelCollection.getId() + "*" + channelId;
            // User agent: a random number followed by the encoded stream key
            String userAgent = s4.i0_2.I(getBaseContext(), app.randomInt(10000, 99999) + Global.encode(streamKey.getBytes(StandardCharsets.UTF_8)));
            r_2 httpFactory = new r_2(userAgent, null, 8000, 8000, true);
            dataSource = new p_2(getBaseContext(), null, httpFactory);

            o4.a_2.a_3 selectionFactory = new o4.a_2.a_3();
            renderersFactory = new k3.h_2(this);
            renderersFactory.i(1);
            controlView = new o4.c_2(selectionFactory);
            controlView.K(controlListener);
            downloader = null;
            playbackController = k3.j_2.c(this, renderersFactory, controlView);
            // Forwards to the listener's default implementations
            playbackController.s(new t4.i_2() {
                @Override
                public void D(int width, int height) {
                    t4.h_2.b(this, width, height);
                }

                @Override
                public void b(int width, int height, int rotation, float pixelRatio) {
                }

                @Override
                public void n() {
                    t4.h_2.a(this);
                }
            });
            playbackController.m(new PlayerListener());
            playbackController.e(true);
            playerView.setPlayer(playbackController);

            mediaHelper = new d4.n_2.d_2(dataSource).a(Uri.parse(streamUrl));
            // Every callback here except A and p forwards to the matching l3.b_2 method. A and p
            // do nothing.
            playbackController.q0(new l3.c_2() {
                @Override
                public void A(l3.c_2.a_2 eventTime, int count, long elapsedMs, long totalMs) {
                }

                @Override
                public void B(l3.c_2.a_2 eventTime) {
                    l3.b_2.z(this, eventTime);
                }

                @Override
                public void C(l3.c_2.a_2 eventTime) {
                    l3.b_2.h(this, eventTime);
                }

                @Override
                public void D(l3.c_2.a_2 eventTime, int trackType, d_2 counters) {
                    l3.b_2.c(this, eventTime, trackType, counters);
                }

                @Override
                public void E(l3.c_2.a_2 eventTime) {
                    l3.b_2.s(this, eventTime);
                }

                @Override
                public void F(l3.c_2.a_2 eventTime, int value) {
                    l3.b_2.G(this, eventTime, value);
                }

                @Override
                public void G(l3.c_2.a_2 eventTime) {
                    l3.b_2.C(this, eventTime);
                }

                @Override
                public void H(l3.c_2.a_2 eventTime, Exception error) {
                    l3.b_2.k(this, eventTime, error);
                }

                @Override
                public void I(l3.c_2.a_2 eventTime, z_2.b_2 loadInfo, z_2.c_2 loadData) {
                    l3.b_2.q(this, eventTime, loadInfo, loadData);
                }

                @Override
                public void J(l3.c_2.a_2 eventTime, z_2.b_2 loadInfo, z_2.c_2 loadData) {
                    l3.b_2.o(this, eventTime, loadInfo, loadData);
                }

                @Override
                public void a(l3.c_2.a_2 eventTime, int value) {
                    l3.b_2.B(this, eventTime, value);
                }

                @Override
                public void b(l3.c_2.a_2 eventTime, int trackType, o_2 format) {
                    l3.b_2.f(this, eventTime, trackType, format);
                }

                @Override
                public void c(l3.c_2.a_2 eventTime, boolean playWhenReady, int state) {
                    l3.b_2.x(this, eventTime, playWhenReady, state);
                }

                @Override
                public void d(l3.c_2.a_2 eventTime) {
                    l3.b_2.i(this, eventTime);
                }

                @Override
                public void e(l3.c_2.a_2 eventTime, int value, long first, long second) {
                    l3.b_2.b(this, eventTime, value, first, second);
                }

                @Override
                public void f(l3.c_2.a_2 eventTime, Surface surface) {
                    l3.b_2.A(this, eventTime, surface);
                }

                @Override
                public void g(l3.c_2.a_2 eventTime, x_2 parameters) {
                    l3.b_2.v(this, eventTime, parameters);
                }

                @Override
                public void h(l3.c_2.a_2 eventTime, z_2.b_2 loadInfo, z_2.c_2 loadData, IOException error, boolean canceled) {
                    l3.b_2.p(this, eventTime, loadInfo, loadData, error, canceled);
                }

                @Override
                public void i(l3.c_2.a_2 eventTime) {
                    l3.b_2.t(this, eventTime);
                }

                @Override
                public void j(l3.c_2.a_2 eventTime, int value) {
                    l3.b_2.a(this, eventTime, value);
                }

                @Override
                public void k(l3.c_2.a_2 eventTime, int width, int height, int rotation, float pixelRatio) {
                    l3.b_2.H(this, eventTime, width, height, rotation, pixelRatio);
                }

                @Override
                public void l(l3.c_2.a_2 eventTime, int trackType, String name, long durationMs) {
                    l3.b_2.e(this, eventTime, trackType, name, durationMs);
                }

                @Override
                public void m(l3.c_2.a_2 eventTime, z3.a_2 metadata) {
                    l3.b_2.u(this, eventTime, metadata);
                }

                @Override
                public void n(l3.c_2.a_2 eventTime, boolean flag) {
                    l3.b_2.r(this, eventTime, flag);
                }

                @Override
                public void o(l3.c_2.a_2 eventTime, k3.i_2 error) {
                    l3.b_2.w(this, eventTime, error);
                }

                @Override
                public void p(l3.c_2.a_2 eventTime, d4.h0_2 trackGroups, g_2 selections) {
                }

                @Override
                public void q(l3.c_2.a_2 eventTime, int value) {
                    l3.b_2.y(this, eventTime, value);
                }

                @Override
                public void r(l3.c_2.a_2 eventTime) {
                    l3.b_2.D(this, eventTime);
                }

                @Override
                public void s(l3.c_2.a_2 eventTime) {
                    l3.b_2.l(this, eventTime);
                }

                @Override
                public void t(l3.c_2.a_2 eventTime, boolean flag) {
                    l3.b_2.E(this, eventTime, flag);
                }

                @Override
                public void u(l3.c_2.a_2 eventTime, int width, int height) {
                    l3.b_2.F(this, eventTime, width, height);
                }

                @Override
                public void v(l3.c_2.a_2 eventTime, int trackType, d_2 counters) {
                    l3.b_2.d(this, eventTime, trackType, counters);
                }

                @Override
                public void w(l3.c_2.a_2 eventTime, z_2.c_2 loadData) {
                    l3.b_2.g(this, eventTime, loadData);
                }

                @Override
                public void x(l3.c_2.a_2 eventTime) {
                    l3.b_2.j(this, eventTime);
                }

                @Override
                public void y(l3.c_2.a_2 eventTime, z_2.b_2 loadInfo, z_2.c_2 loadData) {
                    l3.b_2.n(this, eventTime, loadInfo, loadData);
                }

                @Override
                public void z(l3.c_2.a_2 eventTime, int count, long elapsedMs) {
                    l3.b_2.m(this, eventTime, count, elapsedMs);
                }
            });
        }
        // playerStarted becomes true only after v0 and updateControls return, so an exception in
        // either leaves it false.
        playbackController.v0(mediaHelper, false, false);
        updateControls();
        playerStarted = true;
    }

    private void loadChannels(String parent1) {
        int count = 0;
        try {
            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject jsonObject = channelArray.getJSONObject(i);
                GroupItem groupItem = new GroupItem();
                if (jsonObject.getString("parent").equals(parent1)) {
                    count++;
                    groupItem.setId(jsonObject.getString("id"));
                    groupItem.setName(jsonObject.getString("name"));
                    groupItem.setLogo(jsonObject.getString("logo"));
                    groupItem.setType(jsonObject.getString("type"));
                    groupItem.setParent(jsonObject.getString("parent"));
                    groupItem.setKids(jsonObject.getString("kids"));
                    groupItem.setSport(jsonObject.getString("sport"));
                    groupItem.setLocked(jsonObject.getString("locked"));
                    // Integer.valueOf throws NumberFormatException for a non-numeric id, which the
                    // JSONException catch does not handle. The full lock icon shows if either
                    // channelStore locks the group or the feed's "locked" is "1".
                    if (channelStore.isGroupLocked(Integer.valueOf(jsonObject.getString("id"))) || groupItem.getLocked().equals("1")) {
                        groupItem.setLockIcon(R.drawable.lock_fully);
                    } else {
                        groupItem.setLockIcon(R.drawable.lock_empty);
                    }
                    if (channelStore.isHomeGroup(Integer.valueOf(jsonObject.getString("id")))) {
                        groupItem.setHomeIcon(R.drawable.home);
                    } else {
                        groupItem.setHomeIcon(R.drawable.home_empty);
                    }
                    groupItem.setSwitchIcon(R.drawable.switch_empty);
                    // channelItems2 is only appended to, so a second call without clearing it
                    // lists every group twice.
                    channelItems2.add(groupItem);
                }
            }
            // The extra increment leaves categoryCount one above the number of matching groups,
            // e.g. 4 matches give 5, and 1 when nothing matches.
            count++;
            categoryCount = count;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadChannelsForGroup(String parent1) {
        int index = 1;
        try {
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject jsonObject = categoryArray.getJSONObject(i);
                ChannelEntry channelHelper = new ChannelEntry();
                if (jsonObject.getString("parent").equals(parent1)) {
                    channelHelper.setId(jsonObject.getString("id"));
                    channelHelper.setName(index + ". " + jsonObject.getString("name"));
                    channelHelper.setParent(jsonObject.getString("parent"));
                    channelHelper.setLogo(jsonObject.getString("logo"));
                    channelHelper.setEpgId(jsonObject.getString("epgid"));
                    channelHelper.setKids(jsonObject.getString("kids"));
                    channelHelper.setSport(jsonObject.getString("sport"));
                    channelHelper.setLocked(jsonObject.getString("locked"));

                    // On Android, getString returns the text "null" for a JSON null, so this
                    // branch catches both a null vbb and the literal string "null". A missing
                    // "vbb" key throws instead and ends the whole load.
                    String replayVbb = "vbb_" + jsonObject.getString("vbb");
                    if (!replayVbb.equals("vbb_null")) {
                        channelHelper.setVbb(jsonObject.getString("vbb"));
                        channelHelper.setReplayIcon(R.drawable.replay);
                    } else {
                        channelHelper.setReplayIcon(R.drawable.replay_trans);
                        channelHelper.setVbb("ch0000");
                    }

                    if (channelStore.isFavorite(Integer.valueOf(jsonObject.getString("id")))) {
                        channelHelper.setFavoriteIcon(R.drawable.star_fully);
                    } else {
                        channelHelper.setFavoriteIcon(R.drawable.star_empty);
                    }
                    if (channelStore.isChannelLocked(Integer.valueOf(jsonObject.getString("id")))) {
                        channelHelper.setLockIcon(R.drawable.lock_fully);
                    } else {
                        channelHelper.setLockIcon(R.drawable.lock_empty);
                    }

                    // channelEntries is only appended to, so a second call without clearing it
                    // duplicates the channels. Names get the running number, e.g. "1. ", "2. ".
                    channelEntries.add(channelHelper);
                    index++;
                }
            }
            // index starts at 1, so this is the count of channels added, e.g. 3 matches leave
            // index at 4 and selectedIndex at 3. With no matches it is 0. It is not set when a
            // JSONException ends the loop.
            selectedIndex = index - 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void searchChannels(String channelQuery) {
        try {
            int index = 1;
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject jsonObject = categoryArray.getJSONObject(i);
                ChannelEntry channelHelper = new ChannelEntry();
                // The match is a case-insensitive substring test using the default locale, so an
                // empty query matches every row. Rows whose feed "locked" is anything but "0"
                // never appear, whatever channelStore holds.
                if (jsonObject.getString("name").toLowerCase().contains(channelQuery.toLowerCase()) && jsonObject.getString("locked").equals("0")) {
                    channelHelper.setId(jsonObject.getString("id"));
                    channelHelper.setName(index + ". " + jsonObject.getString("name"));
                    channelHelper.setParent(jsonObject.getString("parent"));
                    channelHelper.setLogo(jsonObject.getString("logo"));
                    channelHelper.setEpgId(jsonObject.getString("epgid"));
                    channelHelper.setKids(jsonObject.getString("kids"));
                    channelHelper.setSport(jsonObject.getString("sport"));
                    channelHelper.setLocked(jsonObject.getString("locked"));

                    String replayVbb = "vbb_" + jsonObject.getString("vbb");
                    if (!replayVbb.equals("vbb_null")) {
                        channelHelper.setVbb(jsonObject.getString("vbb"));
                        channelHelper.setReplayIcon(R.drawable.replay);
                    } else {
                        channelHelper.setReplayIcon(R.drawable.replay_trans);
                        channelHelper.setVbb("ch0000");
                    }

                    if (channelStore.isFavorite(Integer.valueOf(jsonObject.getString("id")))) {
                        channelHelper.setFavoriteIcon(R.drawable.star_fully);
                    } else {
                        channelHelper.setFavoriteIcon(R.drawable.star_empty);
                    }
                    if (channelStore.isChannelLocked(Integer.valueOf(jsonObject.getString("id")))) {
                        channelHelper.setLockIcon(R.drawable.lock_fully);
                    } else {
                        channelHelper.setLockIcon(R.drawable.lock_empty);
                    }

                    // The whole EPG is scanned for each matched channel, so the cost is matches ×
                    // EPG rows.
                    for (int epgPos = 0; epgPos < epgArray.length(); epgPos++) {
                        JSONObject epgItem = null;
                        JSONObject epgItem2 = null;
                        // The following entry holds the next programme, if there is one
                        if (epgPos < epgArray.length() - 1) {
                            epgItem2 = epgArray.getJSONObject(epgPos + 1);
                        } else {
                            // On the last entry the "next" programme is the same entry, so the
                            // next fields repeat the current one.
                            epgItem2 = epgArray.getJSONObject(epgPos);
                        }
                        epgItem = epgArray.getJSONObject(epgPos);

                        if (jsonObject.getString("id").equals(epgItem.getString("ch"))) {
                            Long now = System.currentTimeMillis() / 1000L;
                            Long begintime = Long.valueOf(epgItem.getString("begintime"));
                            Long endtime = Long.valueOf(epgItem.getString("endtime"));
                            // Times are Unix seconds, like now. A programme counts as current from
                            // begintime up to but not including endtime, so at exactly endtime the
                            // following programme takes over.
                            if (now >= begintime && now < endtime) {
                                channelHelper.setCurrentTitle(epgItem.getString("title"));
                                channelHelper.setProgress(computeProgress(String.valueOf(begintime), String.valueOf(endtime)));
                                channelHelper.setCurrentBegin(formatClock(begintime));
                                channelHelper.setCurrentEnd(formatClock(endtime));
                                channelHelper.setNextTitle(epgItem2.getString("title"));
                                channelHelper.setNextBegin(formatClock(Long.valueOf(epgItem2.getString("begintime"))));
                                channelHelper.setNextEnd(formatClock(Long.valueOf(epgItem2.getString("endtime"))));
                            }
                        }
                    }

                    channelEntries.add(channelHelper);
                    index++;
                }
                // This runs for every scanned row, matched or not. After the loop selectedIndex is
                // one above the number of matches, e.g. 3 matches give 4. It is left unchanged
                // when categoryArray is empty.
                selectedIndex = index;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadPrograms(String epgId) {
        // A JSONException ends the scan silently, leaving the rows added so far in programEntries.
        try {
            int index = 1;
            for (int i = 0; i < epgArray.length(); i++) {
                JSONObject jsonObject = epgArray.getJSONObject(i);

                // Only rows of the current category are listed, with par compared to
                // currentCategory as text. Rows are numbered from 1 in array order.
                if (jsonObject.getString("epgid").equals(epgId) && jsonObject.getString("par").equals(String.valueOf(currentCategory))) {
                    ProgramEntry programEntry = new ProgramEntry();
                    programEntry.setNumber(String.valueOf(index));
                    programEntry.setTitle(index + ". " + jsonObject.getString("title"));
                    programEntry.setBegin(formatClock(Long.valueOf(jsonObject.getString("begintime"))));
                    programEntry.setEnd(formatClock(Long.valueOf(jsonObject.getString("endtime"))));
                    int progress = computeProgress(jsonObject.getString("begintime"), jsonObject.getString("endtime"));
                    // The progress value is read as a code. 1000 draws a full bar without marking
                    // the row current, 1 to 100 marks the row current, and -1000, 0 or any other
                    // value draws an empty bar.
                    if (progress != -1000) {
                        if (progress == 1000) {
                            programEntry.setProgress(100);
                            programEntry.setCurrent(false);
                        } else if (progress > 0 && progress <= 100) {
                            // When several rows qualify, the last one wins. highlightedProgram is
                            // not reset here, so if no row qualifies it keeps the value from an
                            // earlier call.
                            highlightedProgram = index;
                            programEntry.setProgress(progress);
                            programEntry.setCurrent(true);
                        } else {
                            programEntry.setProgress(0);
                            programEntry.setCurrent(false);
                        }
                    } else {
                        programEntry.setProgress(0);
                        programEntry.setCurrent(false);
                    }
                    programEntries.add(programEntry);
                    index++;
                }
            }
        } catch (JSONException e) {
        }

    }

    private void loadEpgRows(String parent1) {
        try {
            PackItem epgHelper;
            // epgRows is rebuilt on every call and keeps only rows whose par equals parent1, in
            // array order.
            epgRows.clear();
            for (int i = 0; i < epgArray.length(); i++) {
                JSONObject jsonObject = epgArray.getJSONObject(i);
                epgHelper = new PackItem();
                if (jsonObject.getString("par").equals(parent1)) {
                    epgHelper.setChannel(jsonObject.getString("ch"));
                    epgHelper.setEpgId(jsonObject.getString("epgid"));
                    epgHelper.setParent(jsonObject.getString("par"));
                    epgHelper.setBeginTime(jsonObject.getString("begintime"));
                    epgHelper.setEndTime(jsonObject.getString("endtime"));
                    epgHelper.setTitle(jsonObject.getString("title"));
                    epgRows.add(epgHelper);
                }
            }

            for (int j = 0; j < channelEntries.size(); j++) {
                for (int epgPos = 0; epgPos < epgRows.size(); epgPos++) {
                    // Entry j of epgAdapter is updated by position, so the adapter must hold
                    // channelEntries in the same order. A non-numeric begin or end time throws
                    // NumberFormatException, which the catch does not handle.
                    if (channelEntries.get(j).getEpgId().equals(epgRows.get(epgPos).getEpgId())) {
                        Long now = System.currentTimeMillis() / 1000L;
                        Long begintime = Long.valueOf(epgRows.get(epgPos).getBeginTime());
                        Long endtime = Long.valueOf(epgRows.get(epgPos).getEndTime());
                        if (now >= begintime && now < endtime) {
                            epgAdapter.getItem(j).setCurrentTitle(epgRows.get(epgPos).getTitle());
                            epgAdapter.getItem(j).setProgress(computeProgress(String.valueOf(begintime), String.valueOf(endtime)));
                            epgAdapter.getItem(j).setCurrentBegin(formatClock(begintime));
                            epgAdapter.getItem(j).setCurrentEnd(formatClock(endtime));
                            // For the last row no next programme is set, so the entry keeps
                            // whatever next fields it already had.
                            if (epgPos < epgRows.size() - 1) {
                                epgAdapter.getItem(j).setNextTitle(epgRows.get(epgPos + 1).getTitle());
                                epgAdapter.getItem(j).setNextBegin(formatClock(Long.valueOf(epgRows.get(epgPos + 1).getBeginTime())));
                                epgAdapter.getItem(j).setNextEnd(formatClock(Long.valueOf(epgRows.get(epgPos + 1).getEndTime())));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setFocusNavigation() {
        // Up and down lead to the same id. Either D-pad direction moves focus from passwordField
        // to btn_submit, and from passwordButton to password_lock.
        passwordField.setNextFocusDownId(R.id.btn_submit);
        passwordField.setNextFocusUpId(R.id.btn_submit);
        passwordButton.setNextFocusDownId(R.id.password_lock);
        passwordButton.setNextFocusUpId(R.id.password_lock);
    }
}
