package com.draritor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import adapter.ChannelAdapter;
import adapter.FilterableChannelAdapter;

import storage.AppStorage;

import models.ChannelCollection;
import model.ChannelEntry;
import model.ChannelItem;
import model.PackItem;
import model.ReplayEntry;
import model.ReplayItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import player.PlaybackController;

import source.PlayerHelper;
import source.TrackGroupSet;

import trackselection.PlayerOptionsSelector;

import upstream.DataProvider;

/**
 * This screen shows the group lists, a group's channel list, the EPG panels and the ExoPlayer
 * view. It handles clicks and the player controller's visibility changes.
 */
public class DB_List_epg_player_exo extends Activity implements View.OnClickListener, PlayerControlView.VisibilityListener {
    /**
     * These statics are shared by every instance of the activity. Each onCreate overwrites the
     * first six from the intent extras.
     */
    static String activeCode;
    static String accessKey;
    static String serial;
    static String model;
    static String deviceId;
    static String message;
    static String apiBaseUrl;
    static String accessToken;
    static String appToken;
    RelativeLayout loadingOverlay;
    int lastChannelIndex;
    String selectedChannelId;
    LinearLayout groupPanel;
    LinearLayout epgInfo3;
    LinearLayout categoryLayout;
    SearchView searchView;
    LinearLayout categoryPanel;
    TextView channelNameEpg;
    String currentGroupId;
    LinearLayout epgPlayerContainer;
    TextView currentInfo;
    TextView bufferingInfoFullscreen;
    LinearLayout controlsPanel;
    TextView durationLabel;
    Button favoriteButton;
    LinearLayout bottomBar;
    TextView nowPlayingLabel;
    LinearLayout categoryPanel2;
    TextView liveLabel;
    GestureDetector gestureDetector;
    LinearLayout groupPanel2;
    TextView dateLabel;
    SharedPreferences defaultPrefs;
    LinearLayout epgInfo;
    TextView nextTimeStart;
    String currentTimeSetting;
    LinearLayout epgInfoReplay;
    TextView errorMessage;
    String modeSetting;
    ListView categoryList;
    ImageView logo;
    SharedPreferences appPrefs;
    ListView categoryList2;
    TextView groupEpg;
    ListView epgList;
    LinearLayout bottomPanel;
    ListView channelList;
    String searchText;
    LinearLayout infoBarRight;
    ListView epgList2;
    SimpleDateFormat timeFormat;
    String storagePassword;
    ListView lockedList;
    ProgressBar loadingBar;
    ListView replayPackList;
    TextView errorLabel;
    LinearLayout tabPanel;
    Button addFavoriteButton;
    File cacheDir;
    LinearLayout epgFullscreen;
    Button nextButton;
    String channelLogoUrl;
    LinearLayout menuBar;
    Button addLockButton;
    String deviceKey;
    LinearLayout dialogPanel;
    Button removeLockButton;
    String encodedActiveCode;
    LinearLayout filterPanel;
    Button passwordButton;
    String categoryName;
    TextView epgTimeFullscreen;
    Button addHomeButton;
    String epgDate;
    TextView channelNameEpgFullscreen;
    Button removeHomeButton;
    String networkKey;
    TextView channelNameGroupFullscreen;
    Button addLockButtonB;
    ChannelCollection channelCollection;
    TextView currentInfoFullscreen;
    Button backButton;
    ChannelCollection epgSource;
    TextView currentTimeStartFullscreen;
    int pageIndex;
    TextView currentTimeEndFullscreen;
    JSONObject liveJson;
    TextView castLabel;
    JSONObject dataJson;
    TextView infoLabel;
    AppStorage channelStore;
    JSONObject epgJson;
    TextView clockLabel;
    int selectedIndex;
    JSONArray dataArray;
    ProgressBar progressEpgFullscreen;
    String lockPassword;
    JSONArray channelArray;
    ImageView logoFullscreen;
    EditText passwordField;
    JSONArray epgArray;
    TextView hintLabel;
    JSONArray categoryArray;
    ArrayList<ReplayEntry> channelItems;
    String lockEnabled;
    int channelCount;
    TextView channelNumber;
    int epgCount;
    ArrayList<ReplayItem> groupItems;
    private PlayerView playerView;
    ArrayList<ChannelItem> channelItems2;
    private LinearLayout playerContainer;
    ChannelAdapter channelAdapter2;
    String currentCategory2;
    private DataProvider.Factory dataSourceFactory;
    ArrayList<ChannelEntry> channelEntries;
    private PlaybackController playbackController;
    FilterableChannelAdapter epgAdapter;
    TextView timeFullscreenText;
    private PlayerHelper playerHelper;
    ImageView imageEpg;
    ImageView logoImage;
    private PlayerOptionsSelector.PlayerOptions controlListener;
    ArrayList<PackItem> epgRows;
    TextView nameEpg;
    private TrackGroupSet trackGroups;
    Global app;
    TextView groupEpgLabel;
    String currentChannelId;
    TextView nameEpgReplay;
    RelativeLayout mainLayout;
    String deviceCode;
    TextView fpsLabel;
    RelativeLayout controlsLayout;
    Handler refreshHandler;
    TextView dateEpgReplay;
    RelativeLayout categoryLoading2;
    Runnable clockRunnable;
    RelativeLayout emptyLayout;
    Long startTime;
    /**
     * activeFlag starts true, so a search before any group has been opened goes to the database.
     */
    Boolean activeFlag = true;
    boolean channelLocked = false;
    boolean favoritesOnly = false;
    /**
     * Starting empty, it matches no channel id, so the first tap always starts playback.
     */
    String currentChannelId2 = "";
    Boolean isFullscreen;
    Boolean epgFlag;
    String currentTimeText;
    int currentIndex;
    Boolean awaitingPassword;
    int defaultCategory;
    int currentCategory;
    boolean isFullscreen2;

    // Searches the channels for the given text and shows the result in the channel list.
    public class SearchChannelsTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // This runs off the main thread, so searchChannels must not touch views. The list is
            // redrawn in onPostExecute instead.
            DB_List_epg_player_exo.this.searchChannels(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String ok) {
            DB_List_epg_player_exo.this.loadingOverlay.setVisibility(View.GONE);
            DB_List_epg_player_exo.this.epgAdapter.notifyDataSetChanged();
            super.onPostExecute(ok);
        }

        @Override
        protected void onPreExecute() {
            DB_List_epg_player_exo.this.loadingOverlay.setVisibility(View.VISIBLE);
            // The adapter is emptied before the search starts, so old rows never mix with the
            // results. epgAdapter is always created before this task is started.
            DB_List_epg_player_exo.this.epgAdapter.clear();
            super.onPreExecute();
        }
    }

    // Loads the channels of a group on the UI thread, then refreshes the list.
    public class LoadEpgPageTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(final String... urls) {
            // The loading is posted to the main thread rather than run here. It is queued before
            // this method returns, so on the main thread's queue it runs ahead of onPostExecute,
            // and the follow-up refresh never starts before loadChannelsForGroup has finished.
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DB_List_epg_player_exo.this.loadChannelsForGroup(urls[0]);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String ok) {
            epgAdapter.notifyDataSetChanged();
            DB_List_epg_player_exo.this.loadingOverlay.setVisibility(View.GONE);
            // Once the group's channels are shown, a RefreshListTask is chained for the same
            // category.
            new RefreshListTask().execute(String.valueOf(DB_List_epg_player_exo.this.currentCategory));
            super.onPostExecute(ok);
        }

        @Override
        protected void onPreExecute() {
            DB_List_epg_player_exo.this.loadingOverlay.setVisibility(View.VISIBLE);
            DB_List_epg_player_exo.this.epgAdapter.clear();
            super.onPreExecute();
        }
    }

    /**
     * TargetApi only silences lint. It does not stop this code from running on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(1);
        // The value and the mask are equal, so the flag is set rather than cleared.
        getWindow().setFlags(1024, 1024);
        // The screen stays on for as long as this window is shown, including during playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The layout must be set before any findViewById below, or they return null.
        setContentView(R.layout.list_epg_player_exo);
        // getExtras() must not be null: the activity has to be started with extras, or this line
        // throws a NullPointerException.
        activeCode = this.getIntent().getExtras().getString("ACTIVECODE");
        accessKey = this.getIntent().getExtras().getString("UID");
        serial = this.getIntent().getExtras().getString("SERIAL");
        model = this.getIntent().getExtras().getString("MODEL");
        deviceId = this.getIntent().getExtras().getString("PACK_ID");
        message = this.getIntent().getExtras().getString("MSG");
        gestureDetector = new GestureDetector(getBaseContext(), new GestureHandler());
        // startTime is the current time in whole seconds, and selectedChannelId gets its decimal
        // text: 1700000000123 ms becomes 1700000000 and "1700000000".
        selectedChannelId = (startTime = System.currentTimeMillis() / 1000L).toString();
        channelStore = new AppStorage(this);
        app = (Global) getApplicationContext();
        try {
            // A failure is only printed, and deviceCode stays null. The same holds for
            // channelLogoUrl and deviceKey below.
            deviceCode = app.encode(app.getDeviceInfo());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // currentChannelId is filled from getMasterPassword. Every password check below accepts it
        // as well as the stored password.
        currentChannelId = app.getMasterPassword();
        // searchText holds the time zone id the clock formats with.
        searchText = getTimeZoneId();
        try {
            channelLogoUrl = app.getLogoUrl();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            deviceKey = app.getDeviceKey();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        encodedActiveCode = app.encodeActiveCode(activeCode);
        categoryName = app.encodeUid(accessKey);
        epgDate = app.getKey();
        networkKey = app.getIv();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // security_list defaults to "2". Only "1" turns the lock icons into password prompts.
        lockEnabled = (defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext())).getString("security_list", "2");
        currentTimeSetting = defaultPrefs.getString("curent_time_list", "1");
        modeSetting = defaultPrefs.getString("mode_list", "1");
        // The same preference key is read twice with different defaults. lockPassword falls back
        // to "" and is checked by the password panel. storagePassword falls back to null and is
        // checked by the dialogs, so with no stored password only the master value can unlock a
        // dialog.
        lockPassword = (appPrefs = getSharedPreferences("MyPrefsNew", 0)).getString("STORAGE_PASSWORD", "");
        // "CHECK" is first decoded and then decrypted with epgDate and networkKey, so those two
        // must be read (lines above) before this call. An empty or missing preference is passed on
        // to decode as "".
        apiBaseUrl = Global.decrypt(app.decode(appPrefs.getString("CHECK", "")), epgDate, networkKey);

        accessToken = appPrefs.getString("HASH", "");
        storagePassword = appPrefs.getString("STORAGE_PASSWORD", null);
        // Only the path of the app's private files directory is kept.
        cacheDir = new File(getApplicationContext().getFilesDir().getPath());
        findViewById(R.id.root).setOnClickListener(this);

        playerContainer = (LinearLayout) findViewById(R.id.controls_root);
        playerView = (PlayerView) findViewById(R.id.player_view);
        // This activity receives the controller's show and hide events through its
        // VisibilityListener methods.
        playerView.setControllerVisibilityListener(this);
        bottomPanel = (LinearLayout) findViewById(R.id.epg_bottom_replay);
        infoBarRight = (LinearLayout) findViewById(R.id.epg_bottom_replay_fs);
        controlListener = new PlayerOptionsSelector.PlayerOptionsBuilder().build();
        hintLabel = (TextView) findViewById(R.id.loading_epg_text);
        channelNumber = (TextView) findViewById(R.id.num_channel);
        passwordField = (EditText) findViewById(R.id.password_lock);
        addFavoriteButton = (Button) findViewById(R.id.btn_add_favorite);
        nextButton = (Button) findViewById(R.id.btn_supp_favorite);
        addLockButton = (Button) findViewById(R.id.btn_add_lock);
        removeLockButton = (Button) findViewById(R.id.btn_supp_lock);
        addHomeButton = (Button) findViewById(R.id.btn_add_home);
        removeHomeButton = (Button) findViewById(R.id.btn_supp_home);
        addLockButtonB = (Button) findViewById(R.id.btn_add_lock_b);
        backButton = (Button) findViewById(R.id.btn_supp_lock_b);
        passwordButton = (Button) findViewById(R.id.btn_submit);
        mainLayout = (RelativeLayout)

                findViewById(R.id.relative_layout_buffering);
        controlsLayout = (RelativeLayout)

                findViewById(R.id.relative_password_lock);
        categoryLayout = (LinearLayout)

                findViewById(R.id.container_list_epg_player);
        categoryPanel = (LinearLayout)

                findViewById(R.id.container_list);
        epgPlayerContainer = (LinearLayout)

                findViewById(R.id.container_epg_player);
        controlsPanel = (LinearLayout)

                findViewById(R.id.container_player);
        bottomBar = (LinearLayout)

                findViewById(R.id.container_epg);
        groupPanel = (LinearLayout)

                findViewById(R.id.container_image_thumbnail);
        categoryPanel2 = (LinearLayout)

                findViewById(R.id.linearLayout_options);
        groupPanel2 = (LinearLayout)

                findViewById(R.id.linearLayout_options_pack);
        tabPanel = (LinearLayout)

                findViewById(R.id.time_fullscreen_linearlayout);
        lockedList = (ListView)

                findViewById(R.id.listview_epg_replay);
        replayPackList = (ListView)

                findViewById(R.id.listview_epg_replay_pack);
        categoryList = (ListView)

                findViewById(R.id.listview_pack);
        categoryList2 = (ListView)

                findViewById(R.id.listview_pack_2);
        epgList = (ListView)

                findViewById(R.id.listview_pack_3);
        channelList = (ListView)

                findViewById(R.id.listview_channels);
        epgList2 = (ListView)

                findViewById(R.id.listview_epg);
        channelNameEpg = (TextView)

                findViewById(R.id.channel_name_epg);
        currentInfo = (TextView)

                findViewById(R.id.textView_current_info);
        durationLabel = (TextView)

                findViewById(R.id.textView_next_info);
        logo = (ImageView)

                findViewById(R.id.image_logo);
        logoFullscreen = (ImageView)

                findViewById(R.id.image_logo_fullscreen);
        groupEpg = (TextView)

                findViewById(R.id.groupe_epg);
        channelNameGroupFullscreen = (TextView)

                findViewById(R.id.channel_name_group_fullscreen);
        nowPlayingLabel = (TextView)

                findViewById(R.id.textView_current_time_start);
        liveLabel = (TextView)

                findViewById(R.id.textView_current_time_end);
        dateLabel = (TextView)

                findViewById(R.id.textView_next_time_start);
        nextTimeStart = (TextView)

                findViewById(R.id.textView_next_time_end);
        loadingBar = (ProgressBar)

                findViewById(R.id.progressBar_epg_00);
        errorLabel = (TextView)

                findViewById(R.id.progressBar_epg_00_txt);
        errorMessage = (TextView)

                findViewById(R.id.progressBar_error_message);
        epgFullscreen = (LinearLayout)

                findViewById(R.id.epg_fullscreen);
        menuBar = (LinearLayout)

                findViewById(R.id.sous_epg_0_fullscreen);
        dialogPanel = (LinearLayout)

                findViewById(R.id.sous_epg_fullscreen);
        filterPanel = (LinearLayout)

                findViewById(R.id.sous_epg_2_fullscreen);
        channelNameEpgFullscreen = (TextView)

                findViewById(R.id.channel_name_epg_fullscreen);
        currentInfoFullscreen = (TextView)

                findViewById(R.id.textView_current_info_fullscreen);
        currentTimeStartFullscreen = (TextView)

                findViewById(R.id.textView_current_time_start_fullscreen);
        currentTimeEndFullscreen = (TextView)

                findViewById(R.id.textView_current_time_end_fullscreen);
        castLabel = (TextView)

                findViewById(R.id.textView_next_info_fullscreen);
        infoLabel = (TextView)

                findViewById(R.id.textView_next_time_start_fullscreen);
        clockLabel = (TextView)

                findViewById(R.id.textView_next_time_end_fullscreen);
        progressEpgFullscreen = (ProgressBar)

                findViewById(R.id.progressBar_epg_00_fullscreen);
        bufferingInfoFullscreen = (TextView)

                findViewById(R.id.textView_buffering_info_fullscreen);
        timeFullscreenText = (TextView)

                findViewById(R.id.time_fullscreen_txt);
        epgTimeFullscreen = (TextView)

                findViewById(R.id.epg_time_fullscreen);
        epgInfoReplay = (LinearLayout)

                findViewById(R.id.epg_info_replay);
        epgInfo = (LinearLayout)

                findViewById(R.id.epg_info);
        logoImage = (ImageView)

                findViewById(R.id.image_epg_replay);
        imageEpg = (ImageView)

                findViewById(R.id.image_epg);
        nameEpg = (TextView)

                findViewById(R.id.name_epg);
        groupEpgLabel = (TextView)

                findViewById(R.id.group_epg);
        nameEpgReplay = (TextView)

                findViewById(R.id.name_epg_replay);
        fpsLabel = (TextView)

                findViewById(R.id.group_epg_replay);
        dateEpgReplay = (TextView)

                findViewById(R.id.date_epg_replay);
        categoryLoading2 = (RelativeLayout)

                findViewById(R.id.relative_layout_epg_info);
        emptyLayout = (RelativeLayout)

                findViewById(R.id.relative_layout_container_list);
        loadingOverlay = (RelativeLayout)

                findViewById(R.id.relative_layout_container_list_epg);
        epgInfo3 = (LinearLayout)

                findViewById(R.id.listview_pack_linearLayuot);

        searchView = (SearchView)

                findViewById(R.id.iptv_search);

        refreshHandler =

                new Handler();

        // Updates the clock every second.
        clockRunnable = new Runnable() {
            @Override
            public void run() {
                // A new formatter is built on each tick, with the zone applied before formatting.
                // "HH:mm" is 24-hour time, for example 21:05.
                timeFormat = new SimpleDateFormat("HH:mm");
                timeFormat.setTimeZone(TimeZone.getTimeZone(searchText));
                DB_List_epg_player_exo.this.currentTimeText = DB_List_epg_player_exo.this.timeFormat.format(new Date());
                DB_List_epg_player_exo.this.timeFullscreenText.setText(currentTimeText);
                DB_List_epg_player_exo.this.epgTimeFullscreen.setText(currentTimeText);
                // The runnable re-posts itself every 1000 ms, so the clock keeps running until it
                // is removed from refreshHandler.
                refreshHandler.postDelayed(clockRunnable, 1000);
            }
        };
        // Running it once at once fills the clock without waiting a second. refreshHandler must
        // already exist for the re-post.
        clockRunnable.run();
        channelItems = new ArrayList<ReplayEntry>();
        groupItems = new ArrayList<ReplayItem>();
        channelItems2 = new ArrayList<ChannelItem>();
        channelEntries = new ArrayList<ChannelEntry>();
        epgRows = new ArrayList<PackItem>();
        // categoryList, categoryList2 and epgList are all given adapters over the same
        // channelItems2 list. Whichever list is visible, a row's position indexes channelItems2
        // directly, as the click handlers assume.
        channelAdapter2 = new ChannelAdapter(this, R.layout.db_b_iptv_home, channelItems2);
        categoryList.setAdapter(channelAdapter2);
        categoryList.setVisibility(View.VISIBLE);
        categoryList2.setVisibility(View.GONE);
        epgList.setVisibility(View.GONE);
        channelList.setVisibility(View.GONE);
        // lastChannelIndex records which list is showing: 1 is categoryList (top groups), 2 is
        // categoryList2, 3 is epgList and 4 is channelList. Every handler that changes list
        // visibility sets it to match.
        lastChannelIndex = 1;
        channelCollection = new ChannelCollection();
        epgSource = new ChannelCollection();
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, final int position, long id) {


                // channelLocked remembers whether the chosen group is locked. The channel
                // long-press handler uses it to show the favorite buttons disabled.
                if (channelItems2.get(position).getLocked().equals("1"))
                    channelLocked = true;
                else
                    channelLocked = false;
                // The password dialog opens when the row shows the full lock icon and
                // security_list is "1", or when the group's own locked flag is "1", whatever the
                // setting.
                if (((DB_List_epg_player_exo.this.channelItems2.get(position).getLockIcon() == R.drawable.lock_fully) && (lockEnabled.equals("1"))) || (DB_List_epg_player_exo.this.channelItems2.get(position).getLocked().equals("1"))) {
                    // From API 21 the Material alert theme is used. Older platforms get the
                    // default dialog theme.
                    AlertDialog.Builder alertdialogbuilder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder((Context) DB_List_epg_player_exo.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder((Context) DB_List_epg_player_exo.this);
                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    final EditText editText = new EditText(getApplicationContext());
                    // The field takes digits only and hides them as typed.
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    layout.addView(editText);


                    alertdialogbuilder.setTitle(getResources().getString(R.string.Settings_java_confirmation_password))
                            .setPositiveButton(getResources().getString(R.string.Settings_java_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Either the stored password or the master value unlocks the
                                    // group.
                                    if (editText.getText().toString().equals(storagePassword) || editText.getText().toString().equals(currentChannelId)) {
                                        // getHasChannels "1" means the group opens straight into
                                        // its channels. Any other value means it holds subgroups,
                                        // which go into the next group list.
                                        if (DB_List_epg_player_exo.this.channelItems2.get(position).getHasChannels().equals("1")) {
                                            DB_List_epg_player_exo.this.activeFlag = false;
                                            // Integer.parseInt throws NumberFormatException on a
                                            // non-numeric id, so every group id must be an integer
                                            // string.
                                            currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());

                                            epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                                    R.layout.db_c_iptv, channelEntries);
                                            channelList.setAdapter(epgAdapter);
                                            categoryList.setVisibility(View.GONE);
                                            categoryList2.setVisibility(View.GONE);
                                            epgList.setVisibility(View.GONE);
                                            channelList.setVisibility(View.VISIBLE);
                                            // isFullscreen and epgFlag record where channelList
                                            // was opened from: both false from the top list or a
                                            // search, true/false from categoryList2, and both true
                                            // from epgList.
                                            DB_List_epg_player_exo.this.isFullscreen = false;
                                            DB_List_epg_player_exo.this.epgFlag = false;
                                            lastChannelIndex = 4;
                                            fpsLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            groupEpgLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            groupEpg.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            channelNameGroupFullscreen.setText(DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            // Id "-9999" is loaded by LoadEpgCursorTask instead of
                                            // the paged loader. The long-press handlers also
                                            // exclude it from the home and lock panel.
                                            if (channelItems2.get(position).getId().equals("-9999"))
                                                new LoadEpgCursorTask().execute();
                                            else
                                                new LoadEpgPageTask().execute(String.valueOf(currentCategory));
                                        } else {
                                            // activeFlag true keeps searches going to the database
                                            // while group lists are showing.
                                            activeFlag = true;
                                            currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                                            // defaultCategory keeps the parent's id of a group
                                            // opened from the top list. It is set only on this
                                            // path.
                                            defaultCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getParentId());
                                            channelAdapter2 = new ChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                                    R.layout.db_b_iptv_home, channelItems2);
                                            categoryList2.setAdapter(channelAdapter2);
                                            // Id "8888" lists the groups under parent "0" instead
                                            // of under its own id.
                                            if (channelItems2.get(position).getId().equals("8888"))
                                                new ChannelListTask().execute("0");
                                            else
                                                new ChannelListTask().execute(String.valueOf(currentCategory));
                                            categoryList.setVisibility(View.GONE);
                                            categoryList2.setVisibility(View.VISIBLE);
                                            epgList.setVisibility(View.GONE);
                                            channelList.setVisibility(View.GONE);
                                            lastChannelIndex = 2;
                                            isFullscreen = true;
                                            epgFlag = false;
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Settings_java_password_incorrect), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.Settings_java_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info).setView(layout).show();
                } else {
                    if (DB_List_epg_player_exo.this.channelItems2.get(position).getHasChannels().equals("1")) {
                        DB_List_epg_player_exo.this.activeFlag = false;
                        currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                        epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                R.layout.db_c_iptv, channelEntries);
                        channelList.setAdapter(epgAdapter);
                        categoryList.setVisibility(View.GONE);
                        categoryList2.setVisibility(View.GONE);
                        epgList.setVisibility(View.GONE);
                        channelList.setVisibility(View.VISIBLE);
                        isFullscreen = false;
                        epgFlag = false;
                        lastChannelIndex = 4;
                        fpsLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        groupEpgLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        groupEpg.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        channelNameGroupFullscreen.setText(DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        if (channelItems2.get(position).getId().equals("-9999"))
                            new LoadEpgCursorTask().execute();
                        else
                            new LoadEpgPageTask().execute(String.valueOf(currentCategory));
                    } else {
                        activeFlag = true;
                        currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                        defaultCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getParentId());
                        channelAdapter2 = new ChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                R.layout.db_b_iptv_home, channelItems2);
                        categoryList2.setAdapter(channelAdapter2);
                        if (channelItems2.get(position).getId().equals("8888"))
                            new ChannelListTask().execute("0");
                        else
                            new ChannelListTask().execute(String.valueOf(currentCategory));
                        categoryList.setVisibility(View.GONE);
                        categoryList2.setVisibility(View.VISIBLE);
                        epgList.setVisibility(View.GONE);
                        channelList.setVisibility(View.GONE);
                        lastChannelIndex = 2;
                        isFullscreen = true;
                        epgFlag = false;
                    }
                }
            }
        });

        categoryList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, final int position, long id) {
                if (channelItems2.get(position).getLocked().equals("1"))
                    channelLocked = true;
                else
                    channelLocked = false;
                if (((DB_List_epg_player_exo.this.channelItems2.get(position).getLockIcon() == R.drawable.lock_fully) && (lockEnabled.equals("1"))) || (DB_List_epg_player_exo.this.channelItems2.get(position).getLocked().equals("1"))) {
                    AlertDialog.Builder alertdialogbuilder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder((Context) DB_List_epg_player_exo.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder((Context) DB_List_epg_player_exo.this);
                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    final EditText editText = new EditText(getApplicationContext());
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    layout.addView(editText);

                    alertdialogbuilder.setTitle(getResources().getString(R.string.Settings_java_confirmation_password))
                            .setPositiveButton(getResources().getString(R.string.Settings_java_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (editText.getText().toString().equals(storagePassword) || editText.getText().toString().equals(currentChannelId)) {
                                        if (channelItems2.get(position).getHasChannels().equals("1")) {
                                            DB_List_epg_player_exo.this.activeFlag = false;
                                            currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                                            epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                                    R.layout.db_c_iptv, channelEntries);
                                            channelList.setAdapter(epgAdapter);
                                            new LoadEpgPageTask().execute(String.valueOf(currentCategory));
                                            categoryList.setVisibility(View.GONE);
                                            categoryList2.setVisibility(View.GONE);
                                            epgList.setVisibility(View.GONE);
                                            channelList.setVisibility(View.VISIBLE);
                                            fpsLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            groupEpgLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            groupEpg.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            channelNameGroupFullscreen.setText(DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            lastChannelIndex = 4;
                                            isFullscreen = true;
                                            epgFlag = false;
                                        } else {
                                            activeFlag = true;
                                            currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                                            channelAdapter2 = new ChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                                    R.layout.db_b_iptv_home, channelItems2);
                                            // A subgroup opened from the second level goes into
                                            // epgList, the third level.
                                            epgList.setAdapter(channelAdapter2);
                                            new ChannelListTask().execute(String.valueOf(currentCategory));
                                            categoryList.setVisibility(View.GONE);
                                            categoryList2.setVisibility(View.GONE);
                                            epgList.setVisibility(View.VISIBLE);
                                            channelList.setVisibility(View.GONE);
                                            lastChannelIndex = 3;
                                            isFullscreen = true;
                                            epgFlag = true;
                                        }

                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Settings_java_password_incorrect), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.Settings_java_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info).setView(layout).show();
                } else {
                    if (channelItems2.get(position).getHasChannels().equals("1")) {
                        activeFlag = false;
                        currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                        epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                R.layout.db_c_iptv, channelEntries);
                        channelList.setAdapter(epgAdapter);
                        new LoadEpgPageTask().execute(String.valueOf(currentCategory));
                        categoryList.setVisibility(View.GONE);
                        categoryList2.setVisibility(View.GONE);
                        epgList.setVisibility(View.GONE);
                        channelList.setVisibility(View.VISIBLE);
                        fpsLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        groupEpgLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        groupEpg.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        channelNameGroupFullscreen.setText(DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                        lastChannelIndex = 4;
                        isFullscreen = true;
                        epgFlag = false;
                    } else {
                        activeFlag = true;
                        currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                        channelAdapter2 = new ChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                R.layout.db_b_iptv_home, channelItems2);
                        epgList.setAdapter(channelAdapter2);
                        new ChannelListTask().execute(String.valueOf(currentCategory));
                        categoryList.setVisibility(View.GONE);
                        categoryList2.setVisibility(View.GONE);
                        epgList.setVisibility(View.VISIBLE);
                        channelList.setVisibility(View.GONE);
                        lastChannelIndex = 3;
                        isFullscreen = true;
                        epgFlag = true;
                    }
                }
            }
        });

        // epgList is the deepest group level, so its rows always open a channel list and
        // getHasChannels is not checked.
        epgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (channelItems2.get(position).getLocked().equals("1"))
                    channelLocked = true;
                else
                    channelLocked = false;
                if (((DB_List_epg_player_exo.this.channelItems2.get(position).getLockIcon() == R.drawable.lock_fully) && (lockEnabled.equals("1"))) || (DB_List_epg_player_exo.this.channelItems2.get(position).getLocked().equals("1"))) {
                    AlertDialog.Builder alertdialogbuilder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder((Context) DB_List_epg_player_exo.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder((Context) DB_List_epg_player_exo.this);
                    LinearLayout layout = new LinearLayout(getApplicationContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    final EditText editText = new EditText(getApplicationContext());
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    layout.addView(editText);


                    alertdialogbuilder.setTitle(getResources().getString(R.string.Settings_java_confirmation_password))
                            .setPositiveButton(getResources().getString(R.string.Settings_java_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (editText.getText().toString().equals(storagePassword) || editText.getText().toString().equals(currentChannelId)) {
                                        activeFlag = false;
                                        currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                                        epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                                R.layout.db_c_iptv, channelEntries);
                                        channelList.setAdapter(epgAdapter);
                                        new LoadEpgPageTask().execute(String.valueOf(currentCategory));
                                        categoryList.setVisibility(View.GONE);
                                        categoryList2.setVisibility(View.GONE);
                                        epgList.setVisibility(View.GONE);
                                        channelList.setVisibility(View.VISIBLE);
                                        fpsLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                        groupEpgLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                        groupEpg.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                        channelNameGroupFullscreen.setText(DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                        lastChannelIndex = 4;
                                        // The chained assignment sets both flags to true.
                                        epgFlag = isFullscreen = true;
                                    } else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Settings_java_password_incorrect), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.Settings_java_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_info).setView(layout).show();
                } else {
                    activeFlag = false;
                    currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                    epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                            R.layout.db_c_iptv, channelEntries);
                    channelList.setAdapter(epgAdapter);
                    new LoadEpgPageTask().execute(String.valueOf(currentCategory));
                    categoryList.setVisibility(View.GONE);
                    categoryList2.setVisibility(View.GONE);
                    epgList.setVisibility(View.GONE);
                    channelList.setVisibility(View.VISIBLE);
                    fpsLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                    groupEpgLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                    groupEpg.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                    channelNameGroupFullscreen.setText(DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                    lastChannelIndex = 4;
                    epgFlag = isFullscreen = true;
                }
            }
        });
        categoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Only groups that hold channels get the home and lock panel, and "-9999" never
                // does. The method returns true either way, so the long press is consumed and no
                // click follows.
                if ((channelItems2.get(position).getHasChannels().equals("1")) && (!channelItems2.get(position).getId().equals("-9999"))) {
                    selectedIndex = position;
                    groupPanel2.setVisibility(View.VISIBLE);
                    groupPanel2.bringToFront();

                    ViewGroup.LayoutParams params = groupPanel2.getLayoutParams();
                    int width = categoryList.getWidth();
                    params.width = width;
                    groupPanel2.setLayoutParams(params);
                    groupPanel2.setTranslationX(view.getX());
                    // The panel takes the list's width and sits at the row's position, shifted 100
                    // pixels down so it appears below the pressed row.
                    groupPanel2.setTranslationY(view.getY() + 100);

                    // Integer.valueOf throws NumberFormatException if the id is not numeric.
                    // selectedIndex is set first because the button handlers read it later.
                    final boolean favoriteItem = channelStore.isInHome(Integer.valueOf(channelItems2.get(selectedIndex).getId()));
                    final boolean lockedItem = channelStore.isGroupLocked(Integer.valueOf(channelItems2.get(selectedIndex).getId()));
                    if (favoriteItem) {
                        addHomeButton.setVisibility(View.GONE);
                        removeHomeButton.setVisibility(View.VISIBLE);
                        removeHomeButton.requestFocus();
                    } else {
                        addHomeButton.setVisibility(View.VISIBLE);
                        removeHomeButton.setVisibility(View.GONE);
                        addHomeButton.requestFocus();
                    }
                    if (lockedItem) {
                        addLockButtonB.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        addLockButtonB.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        categoryList2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if ((channelItems2.get(position).getHasChannels().equals("1")) && (!channelItems2.get(position).getId().equals("-9999"))) {
                    selectedIndex = position;
                    groupPanel2.setVisibility(View.VISIBLE);
                    groupPanel2.bringToFront();
                    ViewGroup.LayoutParams params = groupPanel2.getLayoutParams();
                    int width = categoryList2.getWidth();
                    params.width = width;
                    groupPanel2.setLayoutParams(params);
                    groupPanel2.setTranslationX(view.getX());
                    groupPanel2.setTranslationY(view.getY() + 100);

                    final boolean favoriteItem = channelStore.isInHome(Integer.valueOf(channelItems2.get(selectedIndex).getId()));
                    final boolean lockedItem = channelStore.isGroupLocked(Integer.valueOf(channelItems2.get(selectedIndex).getId()));
                    if (favoriteItem) {
                        addHomeButton.setVisibility(View.GONE);
                        removeHomeButton.setVisibility(View.VISIBLE);
                        removeHomeButton.requestFocus();
                    } else {
                        addHomeButton.setVisibility(View.VISIBLE);
                        removeHomeButton.setVisibility(View.GONE);
                        addHomeButton.requestFocus();
                    }
                    if (lockedItem) {
                        addLockButtonB.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        addLockButtonB.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        epgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if ((channelItems2.get(position).getHasChannels().equals("1")) && (!channelItems2.get(position).getId().equals("-9999"))) {
                    selectedIndex = position;
                    groupPanel2.setVisibility(View.VISIBLE);
                    groupPanel2.bringToFront();
                    ViewGroup.LayoutParams params = groupPanel2.getLayoutParams();
                    int width = epgList.getWidth();
                    params.width = width;
                    groupPanel2.setLayoutParams(params);
                    groupPanel2.setTranslationX(view.getX());
                    groupPanel2.setTranslationY(view.getY() + 100);

                    final boolean favoriteItem = channelStore.isInHome(Integer.valueOf(channelItems2.get(selectedIndex).getId()));
                    final boolean lockedItem = channelStore.isGroupLocked(Integer.valueOf(channelItems2.get(selectedIndex).getId()));
                    if (favoriteItem) {
                        addHomeButton.setVisibility(View.GONE);
                        removeHomeButton.setVisibility(View.VISIBLE);
                        removeHomeButton.requestFocus();
                    } else {
                        addHomeButton.setVisibility(View.VISIBLE);
                        removeHomeButton.setVisibility(View.GONE);
                        addHomeButton.requestFocus();
                    }
                    if (lockedItem) {
                        addLockButtonB.setVisibility(View.GONE);
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        addLockButtonB.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The player controls container is hidden so it does not cover the channel options
                // panel.
                playerContainer.setVisibility(View.GONE);
                selectedIndex = position;
                categoryPanel2.setVisibility(View.VISIBLE);
                categoryPanel2.bringToFront();
                ViewGroup.LayoutParams params = categoryPanel2.getLayoutParams();
                int width = channelList.getWidth();
                params.width = width;
                categoryPanel2.setLayoutParams(params);
                categoryPanel2.setTranslationX(view.getX());
                // Unlike the group panel, the channel panel is placed on the row itself, with no
                // vertical offset.
                categoryPanel2.setTranslationY(view.getY());

                final boolean favoriteItem = channelStore.isFavorite(Integer.valueOf(channelEntries.get(selectedIndex).getId()));
                final boolean lockedItem = channelStore.isChannelLocked(Integer.valueOf(channelEntries.get(selectedIndex).getId()));
                // In a locked group the favorite buttons are shown disabled.
                if (channelLocked) {
                    if (favoriteItem) {
                        addFavoriteButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                        nextButton.requestFocus();
                    } else {
                        addFavoriteButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        addFavoriteButton.setEnabled(false);
                        addFavoriteButton.requestFocus();
                    }
                    if (lockedItem) {
                        addLockButton.setVisibility(View.GONE);
                        removeLockButton.setVisibility(View.VISIBLE);
                    } else {
                        addLockButton.setVisibility(View.VISIBLE);
                        removeLockButton.setVisibility(View.GONE);
                    }
                } else {
                    if (favoriteItem) {
                        addFavoriteButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.VISIBLE);
                        nextButton.requestFocus();
                    } else {
                        addFavoriteButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        addFavoriteButton.requestFocus();
                    }
                    if (lockedItem) {
                        addLockButton.setVisibility(View.GONE);
                        removeLockButton.setVisibility(View.VISIBLE);
                    } else {
                        addLockButton.setVisibility(View.VISIBLE);
                        removeLockButton.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        addHomeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The arguments follow addHome's parameter order. The icon is changed only if the
                // store reports success, otherwise a toast names the group.
                if (channelStore.addHome(DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getId(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getName(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getLogo(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getHasChannels(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getParentId(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getCategory(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getType(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getLocked())) {
                    addHomeButton.setVisibility(View.GONE);
                    removeHomeButton.setVisibility(View.GONE);
                    addLockButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    groupPanel2.setVisibility(View.GONE);
                    // selectedIndex must still point at the row the panel was opened for. The
                    // adapter item is updated in place and the list is redrawn, with no reload.
                    channelAdapter2.getItem(selectedIndex).setHomeIcon(R.drawable.home);
                    channelAdapter2.notifyDataSetChanged();
                } else {
                    Context BaseContext = getBaseContext();
                    Toast.makeText(BaseContext, channelItems2.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_added_to_home), Toast.LENGTH_SHORT).show();
                }
            }
        });

        addFavoriteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The name is stored without its first three characters: "01 News" is stored as
                // "News". A name shorter than three characters makes substring throw
                // StringIndexOutOfBoundsException. The lock calls below pass the full name.
                if (channelStore.addFavorite(DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getId(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getName().substring(3), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getLogo(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getCategory(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getLink(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getStatus(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getEpgId(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getSubtype(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getReplayId(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getLocked())) {
                    Context BaseContext = getBaseContext();
                    Toast.makeText(BaseContext, channelEntries.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_added_to_fav), Toast.LENGTH_SHORT).show();
                    addFavoriteButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    addLockButton.setVisibility(View.GONE);
                    removeLockButton.setVisibility(View.GONE);
                    categoryPanel2.setVisibility(View.GONE);
                    // The star icon is set on the adapter item so the row changes at once, without
                    // reloading the group.
                    epgAdapter.getItem(selectedIndex).setFavoriteIcon(R.drawable.star_fully);
                    epgAdapter.notifyDataSetChanged();
                }
            }
        });

        removeHomeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The home icon is cleared only when the store confirms the deletion.
                if (channelStore.deleteHome(Integer.valueOf(channelItems2.get(selectedIndex).getId()))) {
                    addHomeButton.setVisibility(View.GONE);
                    removeHomeButton.setVisibility(View.GONE);
                    groupPanel2.setVisibility(View.GONE);
                    channelAdapter2.getItem(selectedIndex).setHomeIcon(R.drawable.home_empty);
                    channelAdapter2.notifyDataSetChanged();
                } else {
                    Context BaseContext2 = getBaseContext();
                    Toast.makeText(BaseContext2, channelItems2.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_home), Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The star is emptied only if deleteFavorite succeeds. Otherwise the favorite
                // stays and a toast names the channel.
                if (channelStore.deleteFavorite(Integer.valueOf(channelEntries.get(selectedIndex).getId()))) {
                    addFavoriteButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    addLockButton.setVisibility(View.GONE);
                    removeLockButton.setVisibility(View.GONE);
                    categoryPanel2.setVisibility(View.GONE);
                    epgAdapter.getItem(selectedIndex).setFavoriteIcon(R.drawable.star_empty);
                    epgAdapter.notifyDataSetChanged();
                } else {
                    Context BaseContext2 = getBaseContext();
                    Toast.makeText(BaseContext2, channelEntries.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });

        addLockButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                // The password is re-read on each press, so a password saved through the dialog
                // below is seen the next time.
                lockPassword = appPrefs.getString("STORAGE_PASSWORD", "");
                if (!lockPassword.equals("")) {
                    // The lock is written to the store first, and the row's icon changes only on
                    // success.
                    if (channelStore.addChannelLock(channelEntries.get(selectedIndex).getId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getLogo(), channelEntries.get(selectedIndex).getCategory(), channelEntries.get(selectedIndex).getLink(), channelEntries.get(selectedIndex).getStatus(), channelEntries.get(selectedIndex).getEpgId(), channelEntries.get(selectedIndex).getSubtype(), channelEntries.get(selectedIndex).getReplayId(), channelEntries.get(selectedIndex).getLocked())) {
                        addFavoriteButton.setVisibility(View.GONE);
                        nextButton.setVisibility(View.GONE);
                        addLockButton.setVisibility(View.GONE);
                        removeLockButton.setVisibility(View.GONE);
                        categoryPanel2.setVisibility(View.GONE);
                        epgAdapter.getItem(selectedIndex).setLockIcon(R.drawable.lock_fully);
                        epgAdapter.notifyDataSetChanged();
                    } else {
                        Context BaseContext = getBaseContext();
                        Toast.makeText(BaseContext, channelEntries.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_added_to_lock), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // No password is stored yet: ask for a new one first.
                    AlertDialog.Builder alertdialogbuilder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder((Context) DB_List_epg_player_exo.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder((Context) DB_List_epg_player_exo.this);
                    // The two fields are stacked vertically in one layout, because the dialog
                    // takes a single view.
                    LinearLayout layout = new LinearLayout(getBaseContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    final EditText editText = new EditText(getBaseContext());
                    editText.setHint(getResources().getString(R.string.Settings_java_enter_new_password));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    layout.addView(editText);

                    final EditText confirmEditText = new EditText(getBaseContext());
                    confirmEditText.setHint(getResources().getString(R.string.Settings_java_confirm_new_password));
                    confirmEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    layout.addView(confirmEditText);


                    alertdialogbuilder.setTitle(getResources().getString(R.string.Settings_java_configuration_new_password))
                            .setPositiveButton(getResources().getString(R.string.Settings_java_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both fields must hold the same text. commit() writes
                                    // synchronously, so the password and the security_list change
                                    // are stored before the lock is added.
                                    if (editText.getText().toString().equals(confirmEditText.getText().toString())) {
                                        SharedPreferences.Editor editor = appPrefs.edit();
                                        editor.putString("STORAGE_PASSWORD", confirmEditText.getText().toString());
                                        editor.commit();
                                        SharedPreferences.Editor prefsEditor = PreferenceManager.
                                                getDefaultSharedPreferences(getBaseContext()).edit();
                                        // Setting security_list to "1" turns on the icon-based
                                        // lock prompts from the next read of that preference.
                                        prefsEditor.putString("security_list", "1");
                                        prefsEditor.commit();
                                        if (channelStore.addChannelLock(channelEntries.get(selectedIndex).getId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getLogo(), channelEntries.get(selectedIndex).getCategory(), channelEntries.get(selectedIndex).getLink(), channelEntries.get(selectedIndex).getStatus(), channelEntries.get(selectedIndex).getEpgId(), channelEntries.get(selectedIndex).getSubtype(), channelEntries.get(selectedIndex).getReplayId(), channelEntries.get(selectedIndex).getLocked())) {
                                            addFavoriteButton.setVisibility(View.GONE);
                                            nextButton.setVisibility(View.GONE);
                                            addLockButton.setVisibility(View.GONE);
                                            removeLockButton.setVisibility(View.GONE);
                                            categoryPanel2.setVisibility(View.GONE);
                                            epgAdapter.getItem(selectedIndex).setLockIcon(R.drawable.lock_fully);
                                            epgAdapter.notifyDataSetChanged();
                                        } else {
                                            Context BaseContext = getBaseContext();
                                            Toast.makeText(BaseContext, channelEntries.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_added_to_lock), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Context BaseContext = getBaseContext();
                                        Toast.makeText(BaseContext, getResources().getString(R.string.Settings_java_not_match_password), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.Settings_java_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).setView(layout).show();

                }
            }
        });

        removeLockButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                addFavoriteButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                addLockButton.setVisibility(View.GONE);
                removeLockButton.setVisibility(View.GONE);
                categoryPanel2.setVisibility(View.GONE);
                // false makes a correct password in the panel remove this channel's lock rather
                // than just play it.
                awaitingPassword = false;

                controlsLayout.setVisibility(View.VISIBLE);
                passwordField.setFocusableInTouchMode(true);
                passwordField.requestFocus();
                getBaseContext();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordField, 1);
                passwordField.getText().toString();
                // The password panel is shown over the player area. groupPanel is hidden and
                // controlsPanel shown so the field is visible.
                showPasswordPanel();
                groupPanel.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.VISIBLE);
            }
        });

        addLockButtonB.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // As with channel locks, a group lock needs a stored password. Without one, the
                // user is asked to create it first.
                lockPassword = appPrefs.getString("STORAGE_PASSWORD", "");
                if (!lockPassword.equals("")) {

                    if (channelStore.addGroupLock(channelItems2.get(selectedIndex).getId(), channelItems2.get(selectedIndex).getName(), channelItems2.get(selectedIndex).getLogo(), channelItems2.get(selectedIndex).getHasChannels(), channelItems2.get(selectedIndex).getParentId(), channelItems2.get(selectedIndex).getCategory(), channelItems2.get(selectedIndex).getType(), channelItems2.get(selectedIndex).getLocked())) {
                        addHomeButton.setVisibility(View.GONE);
                        removeHomeButton.setVisibility(View.GONE);
                        addLockButton.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        groupPanel2.setVisibility(View.GONE);
                        // The group row's lock icon is filled in place, without reloading the
                        // list.
                        channelAdapter2.getItem(selectedIndex).setLockIcon(R.drawable.lock_fully);
                        channelAdapter2.notifyDataSetChanged();
                    } else {
                        Context BaseContext = getBaseContext();
                        Toast.makeText(BaseContext, channelItems2.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_added_to_lock), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No password is stored yet: ask for a new one first.
                    AlertDialog.Builder alertdialogbuilder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder((Context) DB_List_epg_player_exo.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder((Context) DB_List_epg_player_exo.this);
                    LinearLayout layout = new LinearLayout(getBaseContext());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    final EditText editText = new EditText(getBaseContext());
                    editText.setHint(getResources().getString(R.string.Settings_java_enter_new_password));
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    layout.addView(editText);

                    final EditText confirmEditText = new EditText(getBaseContext());
                    confirmEditText.setHint(getResources().getString(R.string.Settings_java_confirm_new_password));
                    confirmEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                    layout.addView(confirmEditText);


                    alertdialogbuilder.setTitle(getResources().getString(R.string.Settings_java_configuration_new_password))
                            .setPositiveButton(getResources().getString(R.string.Settings_java_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (editText.getText().toString().equals(confirmEditText.getText().toString())) {
                                        SharedPreferences.Editor editor = appPrefs.edit();
                                        editor.putString("STORAGE_PASSWORD", confirmEditText.getText().toString());
                                        editor.commit();
                                        SharedPreferences.Editor prefsEditor = PreferenceManager.
                                                getDefaultSharedPreferences(getBaseContext()).edit();
                                        prefsEditor.putString("security_list", "1");
                                        prefsEditor.commit();
                                        if (channelStore.addGroupLock(channelItems2.get(selectedIndex).getId(), channelItems2.get(selectedIndex).getName(), channelItems2.get(selectedIndex).getLogo(), channelItems2.get(selectedIndex).getHasChannels(), channelItems2.get(selectedIndex).getParentId(), channelItems2.get(selectedIndex).getCategory(), channelItems2.get(selectedIndex).getType(), channelItems2.get(selectedIndex).getLocked())) {
                                            addHomeButton.setVisibility(View.GONE);
                                            removeHomeButton.setVisibility(View.GONE);
                                            addLockButton.setVisibility(View.GONE);
                                            backButton.setVisibility(View.GONE);
                                            groupPanel2.setVisibility(View.GONE);
                                            channelAdapter2.getItem(selectedIndex).setLockIcon(R.drawable.lock_fully);
                                            channelAdapter2.notifyDataSetChanged();
                                        } else {
                                            Context BaseContext2 = getBaseContext();
                                            Toast.makeText(BaseContext2, channelItems2.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_added_to_lock), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Context BaseContext = getBaseContext();
                                        Toast.makeText(BaseContext, getResources().getString(R.string.Settings_java_not_match_password), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.Settings_java_no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert).setView(layout).show();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The panel is hidden before the dialog opens, so a cancelled dialog leaves no
                // panel on screen.
                addHomeButton.setVisibility(View.GONE);
                removeHomeButton.setVisibility(View.GONE);
                addLockButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                groupPanel2.setVisibility(View.GONE);
                AlertDialog.Builder alertdialogbuilder = Build.VERSION.SDK_INT >= 21 ? new AlertDialog.Builder((Context) DB_List_epg_player_exo.this, android.R.style.Theme_Material_Dialog_Alert) : new AlertDialog.Builder((Context) DB_List_epg_player_exo.this);

                LinearLayout layout = new LinearLayout(getApplicationContext());
                layout.setOrientation(LinearLayout.VERTICAL);

                final EditText editText = new EditText(getApplicationContext());
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                layout.addView(editText);

                alertdialogbuilder.setTitle(getResources().getString(R.string.Settings_java_confirmation_password))
                        .setPositiveButton(getResources().getString(R.string.Settings_java_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The group lock is deleted only after the stored or master
                                // password matches. The wrong-password toast leaves the lock as it
                                // is.
                                if (editText.getText().toString().equals(storagePassword) || editText.getText().toString().equals(currentChannelId)) {
                                    if (channelStore.deleteGroupLock(Integer.valueOf(channelItems2.get(selectedIndex).getId()))) {
                                        // The open-lock icon is set in place once the store has
                                        // deleted the group lock.
                                        channelAdapter2.getItem(selectedIndex).setLockIcon(R.drawable.lock_empty);
                                        channelAdapter2.notifyDataSetChanged();
                                    } else {
                                        Context BaseContext2 = getBaseContext();
                                        Toast.makeText(BaseContext2, channelItems2.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_fav), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Settings_java_password_incorrect), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.Settings_java_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info).setView(layout).show();

            }
        });

        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                addFavoriteButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                addLockButton.setVisibility(View.GONE);
                removeLockButton.setVisibility(View.GONE);

                // Channels prompt only when the row has the full lock icon and security_list is
                // "1". Unlike the group lists, the locked flag from the data is not checked here.
                if ((channelEntries.get(position).getLockIcon() == R.drawable.lock_fully) && (lockEnabled.equals("1"))) {

                    awaitingPassword = true;

                    showPasswordPanel();
                    // The id is recorded before the password is checked. Until a different channel
                    // starts, this row counts as the current one.
                    currentChannelId2 = channelEntries.get(position).getId();

                    controlsLayout.setVisibility(View.VISIBLE);
                    passwordField.setFocusableInTouchMode(true);
                    passwordField.requestFocus();
                    getBaseContext();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is asked for explicitly, because requestFocus alone does not
                    // always open it on a touch device.
                    imm.showSoftInput(passwordField, 1);
                    // The field is cleared so text typed for an earlier channel is not submitted
                    // again.
                    passwordField.setText("");
                    groupPanel.setVisibility(View.GONE);
                    controlsPanel.setVisibility(View.VISIBLE);
                } else {
                    // A new channel starts playing; the playing one switches to fullscreen.
                    if (!TextUtils.equals(currentChannelId2, channelEntries.get(position).getId())) {
                        playerView.setUseController(false);
                        // Channels whose epgId is "ch0000" get no EPG bars, in either the windowed
                        // or the fullscreen layout.
                        if (channelEntries.get(position).getEpgId().equals("ch0000")) {
                            bottomPanel.setVisibility(View.INVISIBLE);
                            infoBarRight.setVisibility(View.INVISIBLE);
                        } else {
                            bottomPanel.setVisibility(View.VISIBLE);
                            infoBarRight.setVisibility(View.VISIBLE);
                        }
                        // The argument order must match startPlayback's parameters.
                        // currentChannelId2 is updated only after playback has been started.
                        startPlayback(channelEntries.get(position).getId(), channelEntries.get(position).getName(), channelEntries.get(position).getCategory(), channelEntries.get(position).getLogo(), channelEntries.get(position).getLink(), channelEntries.get(position).getLang(), channelEntries.get(position).getImage(), channelEntries.get(position).getDescription(), channelEntries.get(position).getNumber(), channelEntries.get(position).getNumVideo(), channelEntries.get(position).getReplayLink(), channelEntries.get(position).getExpire(), channelEntries.get(position).getStatus(), channelEntries.get(position).getEpgId());
                        currentChannelId2 = channelEntries.get(position).getId();
                        // The password panel is hidden once a new channel starts.
                        controlsLayout.setVisibility(View.GONE);
                    } else {
                        try {
                            favoriteButton.requestFocus();
                        } catch (Exception e) {

                        }
                        // currentTimeSetting "1" shows the clock bar in fullscreen. Any other
                        // value hides it.
                        if (currentTimeSetting.equals("1"))
                            tabPanel.setVisibility(View.VISIBLE);
                        else
                            tabPanel.setVisibility(View.GONE);
                        playerContainer.setVisibility(View.VISIBLE);
                        epgFullscreen.setVisibility(View.VISIBLE);
                        // The fullscreen overlay stays for 5000 ms (5 seconds) and then hides
                        // itself along with the controls container.
                        epgFullscreen.postDelayed(new Runnable() {
                            public void run() {
                                epgFullscreen.setVisibility(View.GONE);
                                playerContainer.setVisibility(View.GONE);
                            }
                        }, 5000);
                        playerView.setUseController(true);
                        currentIndex = position;
                        categoryPanel.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        categoryLayout.setPadding(0, 0, 0, 0);
                        // The cast assumes controlsPanel sits in a LinearLayout. Zero margins and
                        // padding let the player fill the screen once the lists are gone.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlsPanel.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        controlsPanel.setLayoutParams(params);
                        isFullscreen2 = true;
                    }
                }
            }
        });


        passwordButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {

                String password = (DB_List_epg_player_exo.this.passwordField.getText().toString());
                // The panel compares with lockPassword, read at startup and on the lock buttons,
                // or with the master value.
                if (password.equals(lockPassword) || password.equals(currentChannelId)) {
                    // awaitingPassword picks what a correct password does. If true (set by a tap
                    // on a locked channel), the channel just plays. If false (set by the
                    // remove-lock button), its lock is deleted first and it then plays.
                    if (awaitingPassword) {

                        channelList.setSelection(selectedIndex);

                        epgAdapter.notifyDataSetChanged();


                        controlsLayout.setVisibility(View.GONE);

                        // selectedIndex comes from the last tap or long press on channelList, so
                        // it must still index channelEntries.
                        startPlayback(channelEntries.get(selectedIndex).getId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getCategory(), channelEntries.get(selectedIndex).getLogo(), channelEntries.get(selectedIndex).getLink(), channelEntries.get(selectedIndex).getLang(), channelEntries.get(selectedIndex).getImage(), channelEntries.get(selectedIndex).getDescription(), channelEntries.get(selectedIndex).getNumber(), channelEntries.get(selectedIndex).getNumVideo(), channelEntries.get(selectedIndex).getReplayLink(), channelEntries.get(selectedIndex).getExpire(), channelEntries.get(selectedIndex).getStatus(), channelEntries.get(selectedIndex).getEpgId());
                        currentChannelId2 = channelEntries.get(selectedIndex).getId();
                        categoryPanel.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        categoryLayout.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlsPanel.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        controlsPanel.setLayoutParams(params);
                    } else {
                        // If the lock cannot be deleted, a toast is shown and the channel does not
                        // play.
                        if (channelStore.deleteChannelLock(Integer.valueOf(channelEntries.get(selectedIndex).getId()))) {
                            epgAdapter.getItem(selectedIndex).setLockIcon(R.drawable.lock_empty);
                            epgAdapter.notifyDataSetChanged();

                            startPlayback(channelEntries.get(selectedIndex).getId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getCategory(), channelEntries.get(selectedIndex).getLogo(), channelEntries.get(selectedIndex).getLink(), channelEntries.get(selectedIndex).getLang(), channelEntries.get(selectedIndex).getImage(), channelEntries.get(selectedIndex).getDescription(), channelEntries.get(selectedIndex).getNumber(), channelEntries.get(selectedIndex).getNumVideo(), channelEntries.get(selectedIndex).getReplayLink(), channelEntries.get(selectedIndex).getExpire(), channelEntries.get(selectedIndex).getStatus(), channelEntries.get(selectedIndex).getEpgId());
                            currentChannelId2 = channelEntries.get(selectedIndex).getId();

                            channelList.setSelection(selectedIndex);


                            epgAdapter.notifyDataSetChanged();

                            controlsLayout.setVisibility(View.GONE);
                        } else {
                            Context BaseContext = getBaseContext();
                            Toast.makeText(BaseContext, channelEntries.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_fav), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.DB_List_epg_player_exo_java_password_incorect), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The search field is always expanded instead of showing only an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus in the search box clears currentChannelId2, so the first tap
                    // on a search result always starts playback.
                    saveSearchFocus(v.findFocus());
                    currentChannelId2 = "";
                }
            }
        });
        searchView.setOnQueryTextListener(

                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(final String query) {
                        // Only queries of three or more characters do anything. "ab" leaves the
                        // current list as it is, and "abc" switches to channelList and searches.
                        if (query.length() > 2) {
                            lastChannelIndex = 4;
                            epgFlag = isFullscreen = false;
                            categoryList.setVisibility(View.GONE);
                            categoryList2.setVisibility(View.GONE);
                            epgList.setVisibility(View.GONE);
                            channelList.setVisibility(View.VISIBLE);
                            // A fresh adapter over channelEntries is installed for every query, so
                            // results never mix with an adapter from an earlier group.
                            epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                    R.layout.db_c_iptv, channelEntries);
                            channelList.setAdapter(epgAdapter);
                            currentGroupId = query;
                            // Searches the database, or filters the loaded group.
                            if (activeFlag) {
                                new SearchChannelsTask().execute(currentGroupId);
                            } else {
                                try {
                                    // Any exception from the filter is ignored, and the list keeps
                                    // what it showed before.
                                    epgAdapter.getFilter().filter(query);
                                } catch (Exception e) {
                                }
                            }
                        }
                        // Returning false lets SearchView apply its default handling as well.
                        return false;


                    }

                });

        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gestures are handled only when the list panel and the EPG bar are both gone,
                // that is in fullscreen. Otherwise false lets the view's normal touch handling
                // run.
                if ((categoryPanel.getVisibility() == View.GONE) && (bottomBar.getVisibility() == View.GONE))
                    return gestureDetector.onTouchEvent(event);
                else
                    return false;
            }
        });

        lockedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DB_List_epg_player_exo.this, Player_replay.class);
                // position indexes groupItems. Each field of the chosen replay entry travels as an
                // extra to Player_replay.
                intent.putExtra("ID", groupItems.get(position).getId());
                intent.putExtra("TITLE", groupItems.get(position).getTitle());
                intent.putExtra("BEGINTIME", groupItems.get(position).getBeginTime());
                intent.putExtra("ENDTIME", groupItems.get(position).getEndTime());
                intent.putExtra("LINK", groupItems.get(position).getLink());
                intent.putExtra("DATE", groupItems.get(position).getDate());
                intent.putExtra("VBB", appToken);
                intent.putExtra("replay_id", currentCategory2);
                intent.putExtra("ACTIVECODE", activeCode);
                DB_List_epg_player_exo.this.startActivity(intent);
            }
        });

        replayPackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link is appToken followed by "/vbb.php?channel=" and currentCategory2. The
                // row's date is passed as the second argument and also shown in the replay header.
                new ReplayLinkTask().execute(appToken + "/vbb.php?channel=" + currentCategory2, channelItems.get(position).getDate());
                dateEpgReplay.setText(channelItems.get(position).getDate());
            }
        });

        // StartupTask runs last, after every view and listener above is in place, so its callbacks
        // can use them.
        new StartupTask().execute();
    }
}
