/*
 * Runs a live-TV screen: nested group and channel lists beside an ExoPlayer view, with now/next
 * guide data, replay lists and password locks. onCreate wires the views, lists and keys, then
 * starts a chain of AsyncTasks. Each task's onPostExecute starts the next, fetching, downloading
 * or reusing the live and guide JSON, and the chain ends in FavoritesSetupTask filling the top
 * group list. lastChannelIndex records which of four list levels is showing, and the back key
 * steps up through them. Playing goes through showChannel, which releases the old player and
 * builds the stream URL for playStream; locked channels first pass the password panel.
 */
package com.draritor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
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

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import helpers.TrackDialog;

import adapters.ChannelAdapter;
import adapters.FilterableChannelAdapter;
import adapters.ProgramAdapter;
import adapters.ReplayAdapter;
import adapters.ReplayPackAdapter;

import models.ChannelCollection;
import models.ChannelEntry;
import models.ChannelItem;
import models.PackItem;
import models.ProgramEntry;
import models.ReplayEntry;
import models.ReplayItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;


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


import storage.AppStorage;

@SuppressWarnings("ALL")
public class DB_List_epg_player_exo extends Activity implements View.OnClickListener, PlayerControlView.VisibilityListener {
    /**
     * clientKey opens the star-joined stream key that playStream encodes into the HTTP user agent,
     * ahead of the collection id and the channel id.
     */
    static String clientKey;
    static String clientSecret;
    static String streamKeyA;
    static String streamKeyB;
    static String apiKeyA;
    static String apiKeyB;
    static String apiHost;
    static String apiSecret;
    static String apiSalt;
    /**
     * The application object, cast in onCreate. The class relies on it for the encode, decode,
     * decrypt, random-number, download, extract and JSON-reading calls seen below, so most network
     * and cache steps go through it.
     */
    Global app;
    RelativeLayout mainLayout;
    /**
     * Overlay that the list-loading tasks show in onPreExecute and hide in onPostExecute.
     * LiveIpTask shows it at startup, and the first group list load at the end of the chain hides
     * it.
     */
    RelativeLayout loadingOverlay;
    RelativeLayout emptyLayout;
    RelativeLayout categoryLoading;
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
    TextView currentInfoFullscreen;
    TextView channelNameGroupFullscreen;
    ImageView logoImage;
    ImageView logo;
    ImageView imageEpg;
    ImageView logoFullscreen;
    Button lockButton;
    Button backButton;
    Button addFavoriteButton;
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
    /**
     * Description of the live catalogue source, filled by parseChannelSource. Its update value
     * stays null when the fetch or parse fails, which LiveFetchTask treats as a connection
     * failure. showChannel takes the id, key seed, IV seed, base link and token for the stream URL
     * from it.
     */
    ChannelCollection channelCollection;
    ChannelCollection channelSource;
    /**
     * Local store behind favorites, channel and group locks, home groups and the cached category
     * list. The per-row checks take the row id parsed with Integer.valueOf, so a non-numeric id
     * throws NumberFormatException before the store is asked.
     */
    AppStorage channelStore;
    JSONObject liveJson;
    JSONObject epgJson;
    JSONObject dataJson;
    JSONArray dataArray;
    /**
     * Rows of data[0].c_iptv from the live JSON. loadChannelsForGroup and searchChannels turn them
     * into ChannelEntry channel rows, selected by their parent group id or by name.
     */
    JSONArray categoryArray;
    /**
     * Rows of data[0].b_iptv from the live JSON. loadChannels turns those with a given parent into
     * ChannelItem group rows.
     */
    JSONArray channelArray;
    /**
     * Guide rows from the epg JSON, each with ch, epgid, par, title, and begintime and endtime in
     * Unix seconds. Every now/next calculation in this class scans this array from the start.
     */
    JSONArray epgArray;
    /**
     * Number of entries in the last replay reply, set by EpgDaysTask.
     */
    int pageSize;
    /**
     * Size of the whole reply EpgEntriesTask received, not the count kept for the chosen day; when
     * it is zero onPostExecute leaves the replay panel as it was.
     */
    int pageIndex;
    /**
     * Number of distinct replay days EpgDaysTask found; when it is zero the days panel stays
     * closed and no day is loaded.
     */
    int categoryPosition;
    /**
     * Bound for the six-row page jumps in the group list. loadChannels sets it to the matches plus
     * one, LoadChannelsTask to the number of cached rows.
     */
    int categoryCount;
    /**
     * Set in onCreate from app.getMasterPassword(). Every password check in this class accepts it
     * as well as the stored password.
     */
    String currentChannelId;
    String currentStreamUrl;
    String currentTimeText;
    /**
     * Value of the security_list preference, "2" when never set. Channel rows with a full lock
     * icon ask for the password only while it is "1"; group rows also ask whenever their own
     * locked flag is "1". Setting a new lock password turns it to "1".
     */
    String lockEnabled;
    String searchText;
    String channelName;
    String channelLogo;
    String currentGroupId;
    /**
     * Holds app.encodeUid(accessKey); passed with encodedActiveCode as the two key arguments of
     * app.decrypt on each API reply.
     */
    String categoryName;
    String deviceCode;
    String deviceKey;
    String modeSetting;
    /**
     * Holds app.getKey(); with networkKey it is passed to Global.decrypt to turn the stored CHECK
     * value into apiBaseUrl.
     */
    String epgDate;
    String epgChannelId;
    String selectedChannelId;
    /**
     * Guide id of the channel last passed to showChannel; the EPG button loads that channel's
     * programmes with it.
     */
    String lastEpgQuery;
    String channelNumberText;
    String currentGroup;
    /**
     * Replay programmes of the chosen day, filled by EpgEntriesTask and shown in lockedList
     * through groupAdapter.
     */
    ArrayList<ReplayItem> groupItems;
    /**
     * Adapter over channelItems2. categoryList, categoryList2 and epgList all get adapters built
     * over this one list, so whichever group level is showing lists the rows loaded last.
     */
    ChannelAdapter channelAdapter2;
    /**
     * Adapter over channelEntries, recreated each time a channel list opens or a search runs. Its
     * clear() runs before each channel load, and notifyDataSetChanged after it.
     */
    FilterableChannelAdapter epgAdapter;
    /**
     * Guide rows for the playing channel; the EPG button replaces this list and its adapter before
     * each load.
     */
    ArrayList<ProgramEntry> programEntries;
    ProgramAdapter programAdapter;
    /**
     * Guide rows of the open group, rebuilt by loadEpgRows from epgArray on each group load.
     */
    ArrayList<PackItem> epgRows;
    private PlayerView playerView;
    private LinearLayout playerContainer;
    private DataSource.Factory dataSourceFactory;
    private ExoPlayer player;
    private MediaSource mediaSource;
    private DefaultTrackSelector trackSelector;
    /**
     * Built once in onCreate and applied to each new DefaultTrackSelector, so each new selector
     * starts from the parameters built in onCreate rather than the previous selector's.
     */
    private DefaultTrackSelector.Parameters trackSelectionParameters;
    /**
     * Track groups last seen by onTracksChanged; reset to null for each new player so the first
     * track report counts as a change.
     */
    private TrackGroupArray trackGroups;
    private DefaultRenderersFactory renderersFactory;
    /**
     * Copied from the tapped group's own locked flag. While true, the channel long-press menu
     * shows its favorite button disabled.
     */
    boolean channelLocked = false;
    /**
     * Set true at the end of playStream, once prepare and updateControls have returned.
     */
    boolean playerStarted = false;
    /**
     * isFullscreen and epgFlag record which group list the channel list was opened from, so the
     * back key can return there: epgFlag true means epgList, otherwise isFullscreen false means
     * the top categoryList and true means categoryList2.
     */
    Boolean isFullscreen;
    Boolean epgFlag;
    String groupEpg2;
    /**
     * Parent id of the group last opened from categoryList; back from the epgList level reloads
     * that parent's groups into categoryList2.
     */
    int defaultCategory;
    boolean favoritesOnly;
    /**
     * 1-based number of the programme that loadPrograms found airing now.
     */
    int highlightedProgram;
    // ===================================================
    // Static fields, counters and small utilities
    // ===================================================
    // Static fields, counters and small utilities
    // ===================================================
    static String accessToken, appToken;
    int channelCount; //Number of current category channels
    /**
     * currentIndex is the channelEntries position that the zap keys and swipes move from.
     * selectedIndex is the row that the long-press menus, lock buttons and the password panel act
     * on.
     */
    int currentIndex, selectedIndex;
    String currentCategory2; //Category channel id
    /**
     * True after a second tap on the playing channel switched to fullscreen; releasePlayer sets it
     * back to false.
     */
    boolean isFullscreen2 = false;
    /**
     * True when the password panel was opened to play a locked channel. False when the remove-lock
     * button opened it; then a correct password deletes the lock before the channel plays.
     */
    Boolean awaitingPassword;
    // ===================================================
    // Data holders (UI models + network entities)
    // ===================================================
    ArrayList<ChannelEntry> channelEntries; // Current category channels
    /**
     * Replay days, one per distinct day label, filled by EpgDaysTask and shown in replayPackList.
     */
    ArrayList<ReplayEntry> channelItems;
    /**
     * Description of the guide source, filled by parseEpgSource. EpgFetchTask treats a null update
     * value as a failed request and closes the screen.
     */
    ChannelCollection epgSource;
    ReplayAdapter groupAdapter;
    ReplayPackAdapter channelAdapter;
    // ===================================================
    // UI views, panels and overlays
    // ===================================================
    RelativeLayout controlsLayout;
    /**
     * Container of the player. Its margins are 10, 0, 10, 10 (left, top, right, bottom) in the
     * windowed layout and all 0 in fullscreen.
     */
    LinearLayout controlsPanel;
    ListView channelList;
    /**
     * epgList is the third group level; epgList2 shows the programme guide of the playing channel.
     */
    ListView epgList, epgList2;
    /**
     * Lists the replay days; a tap loads that day's programmes into lockedList.
     */
    ListView replayPackList;
    ListView categoryList, categoryList2;
    /**
     * Lists the replay programmes of one day; a tap opens Player_replay with the chosen entry.
     */
    ListView lockedList;
    /**
     * activeCode, accessKey, serial, model, deviceId and message come from the intent extras in
     * onCreate. activeCode and accessKey start every API query, and the Menu screen gets most of
     * them back when back leaves this screen.
     */
    static String activeCode;
    static String accessKey;
    static String serial;
    static String model;
    static String deviceId;
    static String message;
    /**
     * Base URL of the API, decrypted in onCreate from the CHECK preference. The live and guide
     * fetches append "?" and an encrypted query to it.
     */
    static String apiBaseUrl;
    LinearLayout epgInfo3;
    TextView currentInfo;
    TextView bufferingInfoFullscreen;
    Button epgButton;
    /**
     * Value of the curent_time_list preference; "1" shows the clock panel when fullscreen is
     * entered from the channel list.
     */
    String currentTimeSetting;
    /**
     * storagePassword and lockPassword both start from STORAGE_PASSWORD, with null and "" as their
     * defaults. Group and unlock dialogs compare against storagePassword, the password panel
     * against lockPassword, and setting a new password updates both.
     */
    String storagePassword;
    Button nextButton;
    /**
     * Holds app.getLogoUrl(); passed with deviceKey as the two key arguments of the encrypt calls
     * that build API queries.
     */
    String channelLogoUrl;
    /**
     * Holds app.encodeActiveCode(activeCode); used with categoryName to decrypt each API reply.
     */
    String encodedActiveCode;
    String networkKey;
    Button addLockButtonB;
    ProgressBar progressEpgFullscreen;
    String lockPassword;
    int epgCount;
    ArrayList<ChannelItem> channelItems2;
    TextView timeFullscreenText;
    TextView nameEpg;
    TextView groupEpgLabel;
    TextView fpsLabel;
    RelativeLayout categoryLoading2;
    Long startTime;
    /**
     * True while a container group is open and false once a group of channels is open. Search then
     * queries every channel of the catalogue when true and filters the loaded channel list when
     * false.
     */
    Boolean activeFlag = true;
    /**
     * Id of the channel shown last. A tap on the row with this id enters fullscreen instead of
     * restarting the stream, and focusing the search box clears it.
     */
    String currentChannelId2 = "";
	/**
	 * lastChannelIndex tells which list level is showing: 1 categoryList, 2 categoryList2, 3
	 * epgList, 4 the channel list; the back key and the page jumps read it. currentCategory is the
	 * id of the open group and filters guide rows by their par field.
	 */
	int lastChannelIndex, currentCategory;
	ListView favoriteList;
	RelativeLayout rootLayout;
    LinearLayout epgInfoDate;
    JSONObject replayData;
    JSONObject replayEntry;
    JSONObject epgData;
    JSONArray categoryData;
    JSONArray channelData;
    boolean menuOpen = false;

    /**
     * Gives the Boolean flags non-null values, since comparisons such as epgFlag == true and
     * isFullscreen == false unbox them and would throw on null.
     */
    public DB_List_epg_player_exo() {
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
        // The player and its listeners are created only while player is null. Later
        // calls skip straight to prepare with the existing objects.
        if (player == null || streamUrl == null) {
            // The stream key joins clientKey, the collection id and the channel id with stars,
            // e.g. "K*12*345".
            String streamKey = clientKey + "*" + channelCollection.getId() + "*" + channelId;
            // User agent: a random number followed by the encoded stream key
            String userAgent = Util.getUserAgent(getBaseContext(), app.randomInt(10000, 99999) + Global.encode(streamKey.getBytes(StandardCharsets.UTF_8)));
            // Global.httpSource builds the HTTP factory that carries this user agent.
            // DefaultDataSourceFactory wraps it, so HTTP URLs go through it while file and content
            // URIs use the built-in sources.
            DefaultHttpDataSource.Factory httpFactory = Global.httpSource(userAgent);
            dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), null, httpFactory);

            AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory();
            renderersFactory = new DefaultRenderersFactory(this);
            // Extension renderers, when the app bundles any, may be used alongside the built-in
            // renderers of the same type.
            renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
            trackSelector = new DefaultTrackSelector(this, selectionFactory);
            // Applies the parameters kept from onCreate to the new selector.
            trackSelector.setParameters(trackSelectionParameters);
            trackGroups = null;
            // The player is built with this renderers factory and selector; buildControlButtons
            // and onClick read the mapped track info from trackSelector.
            player = new ExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).build();
            // Forwards to the listener's default implementations
            player.addListener(new Player.Listener() {
                @Override
                public void onSurfaceSizeChanged(int width, int height) {
                    Player.Listener.super.onSurfaceSizeChanged(width, height);
                }

                @Override
                public void onVideoSizeChanged(VideoSize videoSize) {
                }

                @Override
                public void onRenderedFirstFrame() {
                    Player.Listener.super.onRenderedFirstFrame();
                }
            });
            // PlayerEventListener sets the buffering, playing and failed labels and rebuilds the
            // track buttons on state and track changes.
            player.addListener(new PlayerEventListener());
            // Playback starts by itself once prepare has buffered enough.
            player.setPlayWhenReady(true);
            // Attaches the view, whose controller visibility onVisibilityChange mirrors onto the
            // track-button row.
            playerView.setPlayer(player);

            // Every channel is played as one progressive media item. Because showChannel releases
            // the player first, this branch runs on each channel switch and the source always
            // carries the URL being played.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(streamUrl));
            // Every callback here except onBandwidthEstimate and onTracksChanged calls the listener's default. Those two
            // do nothing.
            player.addAnalyticsListener(new AnalyticsListener() {
                @Override
                public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
                }

                @Override
                public void onSeekStarted(EventTime eventTime) {
                    AnalyticsListener.super.onSeekStarted(eventTime);
                }

                @Override
                public void onDrmSessionAcquired(EventTime eventTime) {
                    AnalyticsListener.super.onDrmSessionAcquired(eventTime);
                }

                @Override
                public void onDrmKeysLoaded(EventTime eventTime) {
                    AnalyticsListener.super.onDrmKeysLoaded(eventTime);
                }

                @Override
                public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
                    AnalyticsListener.super.onRepeatModeChanged(eventTime, repeatMode);
                }

                @Override
                public void onDrmKeysRestored(EventTime eventTime) {
                    AnalyticsListener.super.onDrmKeysRestored(eventTime);
                }

                @Override
                public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
                    AnalyticsListener.super.onDrmSessionManagerError(eventTime, error);
                }

                @Override
                public void onLoadStarted(EventTime eventTime, LoadEventInfo loadInfo, MediaLoadData loadData) {
                    AnalyticsListener.super.onLoadStarted(eventTime, loadInfo, loadData);
                }

                @Override
                public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadInfo, MediaLoadData loadData) {
                    AnalyticsListener.super.onLoadCompleted(eventTime, loadInfo, loadData);
                }

                @Override
                public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
                    AnalyticsListener.super.onAudioSessionIdChanged(eventTime, audioSessionId);
                }

                @Override
                public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                    AnalyticsListener.super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
                }

                @Override
                public void onDrmKeysRemoved(EventTime eventTime) {
                    AnalyticsListener.super.onDrmKeysRemoved(eventTime);
                }

                @Override
                public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
                    AnalyticsListener.super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                }

                @Override
                public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                    AnalyticsListener.super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
                }

                @Override
                public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters parameters) {
                    AnalyticsListener.super.onPlaybackParametersChanged(eventTime, parameters);
                }

                @Override
                public void onLoadError(EventTime eventTime, LoadEventInfo loadInfo, MediaLoadData loadData, IOException error, boolean canceled) {
                    AnalyticsListener.super.onLoadError(eventTime, loadInfo, loadData, error, canceled);
                }

                @Override
                public void onDrmSessionReleased(EventTime eventTime) {
                    AnalyticsListener.super.onDrmSessionReleased(eventTime);
                }

                @Override
                public void onPositionDiscontinuity(EventTime eventTime, int reason) {
                    AnalyticsListener.super.onPositionDiscontinuity(eventTime, reason);
                }

                @Override
                public void onVideoSizeChanged(EventTime eventTime, int width, int height, int rotation, float pixelRatio) {
                    AnalyticsListener.super.onVideoSizeChanged(eventTime, width, height, rotation, pixelRatio);
                }

                @Override
                public void onMetadata(EventTime eventTime, Metadata metadata) {
                    AnalyticsListener.super.onMetadata(eventTime, metadata);
                }

                @Override
                public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
                    AnalyticsListener.super.onShuffleModeChanged(eventTime, shuffleModeEnabled);
                }

                @Override
                public void onPlayerError(EventTime eventTime, PlaybackException error) {
                    AnalyticsListener.super.onPlayerError(eventTime, error);
                }

                @Override
                public void onTracksChanged(EventTime eventTime, Tracks tracks) {
                }

                @Override
                public void onTimelineChanged(EventTime eventTime, int reason) {
                    AnalyticsListener.super.onTimelineChanged(eventTime, reason);
                }

                @Override
                public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
                    AnalyticsListener.super.onLoadingChanged(eventTime, isLoading);
                }

                @Override
                public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
                    AnalyticsListener.super.onSurfaceSizeChanged(eventTime, width, height);
                }

                @Override
                public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData loadData) {
                    AnalyticsListener.super.onDownstreamFormatChanged(eventTime, loadData);
                }

                @Override
                public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadInfo, MediaLoadData loadData) {
                    AnalyticsListener.super.onLoadCanceled(eventTime, loadInfo, loadData);
                }

                @Override
                public void onDroppedVideoFrames(EventTime eventTime, int count, long elapsedMs) {
                    AnalyticsListener.super.onDroppedVideoFrames(eventTime, count, elapsedMs);
                }
            });
        }
        // playerStarted becomes true only after prepare and updateControls return, so an exception in
        // either leaves it false.
        player.prepare(mediaSource, false, false);
        // updateControls empties the button row and refills it only once the selector has mapped
        // track info, which may not yet be the case right after prepare. PlayerEventListener calls
        // it again on each state and track change, so the buttons appear later.
        updateControls();
        playerStarted = true;
    }

    /**
     * Appends to channelItems2 a group row for each channelArray entry whose parent equals
     * parent1, e.g. "0" for the top level. ChannelListTask clears channelAdapter2 before posting
     * this, and onPostExecute refreshes it.
     */
    private void loadChannels(String parent1) {
        int count = 0;
        try {
            for (int i = 0; i < channelArray.length(); i++) {
                JSONObject jsonObject = channelArray.getJSONObject(i);
                ChannelItem groupItem = new ChannelItem();
                // A row object is made for every entry, but only matching entries are filled and
                // added.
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
                    // The lock icon is full when the store marks the group locked or the row's own
                    // locked flag is "1". A non-numeric id throws NumberFormatException, which the
                    // JSONException catch below does not take.
                    if (channelStore.isGroupLocked(Integer.valueOf(jsonObject.getString("id"))) || groupItem.getLocked().equals("1")) {
                        groupItem.setLockIcon(R.drawable.lock_fully);
                    } else {
                        groupItem.setLockIcon(R.drawable.lock_empty);
                    }
                    // The home icon shows whether the store lists this group as a home group.
                    if (channelStore.isHomeGroup(Integer.valueOf(jsonObject.getString("id")))) {
                        groupItem.setHomeIcon(R.drawable.home);
                    } else {
                        groupItem.setHomeIcon(R.drawable.home_empty);
                    }
                    groupItem.setSwitchIcon(R.drawable.switch_empty);
                    channelItems2.add(groupItem);
                }
            }
            // One is added after the loop, so e.g. 5 matching groups give categoryCount 6. A
            // JSONException skips this and leaves the earlier value.
            count++;
            categoryCount = count;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to channelEntries a channel row for each categoryArray entry whose parent is
     * parent1, numbered from 1 in array order.
     */
    private void loadChannelsForGroup(String parent1) {
        int index = 1;
        try {
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject jsonObject = categoryArray.getJSONObject(i);
                ChannelEntry channelHelper = new ChannelEntry();
                if (jsonObject.getString("parent").equals(parent1)) {
                    channelHelper.setId(jsonObject.getString("id"));
                    // Display names carry the running number, e.g. the third match becomes "3. "
                    // followed by its name.
                    channelHelper.setName(index + ". " + jsonObject.getString("name"));
                    channelHelper.setParent(jsonObject.getString("parent"));
                    channelHelper.setLogo(jsonObject.getString("logo"));
                    channelHelper.setEpgId(jsonObject.getString("epgid"));
                    channelHelper.setKids(jsonObject.getString("kids"));
                    channelHelper.setSport(jsonObject.getString("sport"));
                    channelHelper.setLocked(jsonObject.getString("locked"));

                    // org.json returns a JSON null as the text "null", so a null vbb makes this
                    // "vbb_null". Such channels get the transparent replay icon and the vbb
                    // "ch0000"; any other value is kept with the replay icon.
                    String replayVbb = "vbb_" + jsonObject.getString("vbb");
                    if (!replayVbb.equals("vbb_null")) {
                        channelHelper.setVbb(jsonObject.getString("vbb"));
                        channelHelper.setReplayIcon(R.drawable.replay);
                    } else {
                        channelHelper.setReplayIcon(R.drawable.replay_trans);
                        channelHelper.setVbb("ch0000");
                    }

                    // Favorite and lock icons come from the store, looked up by the numeric
                    // channel id.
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

                    channelEntries.add(channelHelper);
                    index++;
                }
            }
            // index starts at 1, so this is the count of channels added, e.g. 3 matches leave
            // index at 4 and channelCount (the zapping bound) at 3. With no matches it is 0. It is not set when a
            // JSONException ends the loop.
            channelCount = index - 1;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills channelEntries with every unlocked channel whose name contains the query, across all
     * groups, and gives each its now/next guide data. SearchChannelsTask calls it from
     * doInBackground after clearing the adapter.
     */
    private void searchChannels(String channelQuery) {
        try {
            int index = 1;
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject jsonObject = categoryArray.getJSONObject(i);
                ChannelEntry channelHelper = new ChannelEntry();
                // The match ignores case, e.g. "news" finds "World News 24"; channels whose locked
                // value is anything but "0" are left out.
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

                    // For each match the whole guide is scanned, so the work grows with matches
                    // times guide rows. Each guide row of this channel that is airing now sets the
                    // now/next fields.
                    for (int epgPos = 0; epgPos < epgArray.length(); epgPos++) {
                        JSONObject epgItem = null;
                        JSONObject epgItem2 = null;
                        // The following entry holds the next programme, if it is the same channel's
                        if (epgPos < epgArray.length() - 1 && epgArray.getJSONObject(epgPos + 1).getString("ch").equals(epgArray.getJSONObject(epgPos).getString("ch"))) {
                            epgItem2 = epgArray.getJSONObject(epgPos + 1);
                        } else {
                            // On the channel's last entry the "next" programme is the same entry, so
                            // the next fields repeat the current one.
                            epgItem2 = epgArray.getJSONObject(epgPos);
                        }
                        epgItem = epgArray.getJSONObject(epgPos);

                        if (jsonObject.getString("id").equals(epgItem.getString("ch"))) {
                            // A programme is airing when now is at or after its start and before
                            // its end, all in Unix seconds.
                            Long now = System.currentTimeMillis() / 1000L;
                            Long begintime = Long.valueOf(epgItem.getString("begintime"));
                            Long endtime = Long.valueOf(epgItem.getString("endtime"));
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
                // This runs for every scanned row, matched or not. After the loop channelCount is
                // the number of matches, e.g. 3 matches give 3. It is left unchanged
                // when categoryArray is empty.
                channelCount = index - 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to programEntries the guide rows whose epgid equals epgId and whose par equals
     * currentCategory, numbered from 1, and marks the one airing now.
     */
    private void loadPrograms(String epgId) {
        try {
            int index = 1;
            for (int i = 0; i < epgArray.length(); i++) {
                JSONObject jsonObject = epgArray.getJSONObject(i);

                // The par filter ties the guide to the open group, so the same epgid under another
                // group id yields no rows.
                if (jsonObject.getString("epgid").equals(epgId) && jsonObject.getString("par").equals(String.valueOf(currentCategory))) {
                    ProgramEntry programEntry = new ProgramEntry();
                    programEntry.setNumber(String.valueOf(index));
                    programEntry.setTitle(index + ". " + jsonObject.getString("title"));
                    programEntry.setBegin(formatClock(Long.valueOf(jsonObject.getString("begintime"))));
                    programEntry.setEnd(formatClock(Long.valueOf(jsonObject.getString("endtime"))));
                    // computeProgress gives 1000 after the end, 1 to 100 while airing, 0 at the
                    // exact start second and -1000 before the start or at the exact end second.
                    // E.g. a 10:00 to 11:00 programme at 10:15 gives 25, which marks it current
                    // and sets highlightedProgram.
                    int progress = computeProgress(jsonObject.getString("begintime"), jsonObject.getString("endtime"));
                    if (progress != -1000) {
                        // A finished programme shows a full bar but is not current.
                        if (progress == 1000) {
                            programEntry.setProgress(100);
                            programEntry.setCurrent(false);
                        } else if (progress > 0 && progress <= 100) {
                            highlightedProgram = index;
                            programEntry.setProgress(progress);
                            programEntry.setCurrent(true);
                        } else {
                            // A result of 0, at the programme's exact start second, lands here and
                            // is not marked current.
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

    /**
     * Collects the guide rows of group parent1 into epgRows, then gives each channel in
     * channelEntries the now/next data of its airing programme, matched by epgId. RefreshListTask
     * calls it from doInBackground after the group's channels are loaded.
     */
    private void loadEpgRows(String parent1) {
        try {
            PackItem epgHelper;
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

            // epgAdapter.getItem(j) is paired with channelEntries.get(j), so the adapter must hold
            // the same rows in the same order as the list.
            for (int j = 0; j < channelEntries.size(); j++) {
                for (int epgPos = 0; epgPos < epgRows.size(); epgPos++) {
                    if (channelEntries.get(j).getEpgId().equals(epgRows.get(epgPos).getEpgId())) {
                        Long now = System.currentTimeMillis() / 1000L;
                        Long begintime = Long.valueOf(epgRows.get(epgPos).getBeginTime());
                        Long endtime = Long.valueOf(epgRows.get(epgPos).getEndTime());
                        if (now >= begintime && now < endtime) {
                            epgAdapter.getItem(j).setCurrentTitle(epgRows.get(epgPos).getTitle());
                            epgAdapter.getItem(j).setProgress(computeProgress(String.valueOf(begintime), String.valueOf(endtime)));
                            epgAdapter.getItem(j).setCurrentBegin(formatClock(begintime));
                            epgAdapter.getItem(j).setCurrentEnd(formatClock(endtime));
                            // The next programme is taken as the following collected row, which
                            // relies on a channel's rows being consecutive and in time order. The
                            // last collected row gets no next data.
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

    /**
     * Points the password field and the submit button at each other for up and down, so D-pad
     * focus stays inside the password panel.
     */
    private void setFocusNavigation() {
        passwordField.setNextFocusDownId(R.id.btn_submit);
        passwordField.setNextFocusUpId(R.id.btn_submit);
        passwordButton.setNextFocusDownId(R.id.password_lock);
        passwordButton.setNextFocusUpId(R.id.password_lock);
    }

/**
 * Plays the selected channel with its EPG, track-selection buttons, replay lists and a password
 * prompt for locked channels. The track buttons use this activity's onClick.
 */
    //Display channel data and start its stream
    private void showChannel(String streamId, String name, String epgName, String uid, String logo, String currentEpg, String currentTimeStart, String currentTimeEnd, int progressbar, String nextEpg, String NextTimeStart, String NextTimeEnd, String lastEpgQuery, String category_id2)
    {
        //Make a local copy of the EPG query for later use
        this.lastEpgQuery = lastEpgQuery;

        //Update current category index and local category ID
        currentCategory = Integer.parseInt(uid);
        // currentCategory2 is the channel's replay id. buildControlButtons adds the Replay button
        // unless it is "ch0000", and the replay requests send it as the channel parameter. A
        // non-numeric uid has already thrown above, before the old player was released.
        currentCategory2 = category_id2;

        //Make sure no previous stream is playing
        releasePlayer();

        //  Get encryption keys (key and IV)
        String key = Global.digest(app.decodeValue(channelCollection.getKeySeed())).substring(0,32).toLowerCase();
        // The key is the first 32 characters and the IV the first 16 of the digests of the
        // collection's decoded seeds, lower-cased. Both go to Global.encrypt with the text
        // streamId*activeCode*token, e.g. "345*A*T", and the encrypted result, after
        // app.encodeValue, is appended to the base link.
        String iv = Global.digest(app.decodeValue(channelCollection.getIvSeed())).substring(0,16).toLowerCase();
        String string;

        try {
            // Build encrypted stream URL
            string = channelCollection.getBaseLink()+app.encodeValue(Global.encrypt(streamId+"*"+activeCode+"*"+channelCollection.getToken(),key,iv));
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On an encoding error the URL falls back to the text "link" and playback is still
            // attempted with it.
            string = "link";
        }

        // The thumbnail panel gives way to the player container.
        groupPanel.setVisibility(View.GONE);
        controlsPanel.setVisibility(View.VISIBLE);

        //  Start playback
        try {
            // Any exception from player setup is swallowed, so the guide labels below still
            // update.
            playStream(string, streamId);
        }
        catch (Exception e)
        {
            e.getLocalizedMessage();
        }

        // Update UI with EPG data
        try {
            // The same logo goes into four image views; Glide errors here are ignored.
            Glide.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fitCenter().into(imageEpg);
            Glide.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fitCenter().into(logoImage);
            Glide.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fitCenter().into(this.logo);
            Glide.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fitCenter().into(logoFullscreen);
        } catch (Exception ignored) {}
        liveLabel.setText(name);
        nameEpgReplay.setText(name);
        channelNameEpgFullscreen.setText(name);
        channelNameEpg.setText(name);

        // Each guide value is written to one windowed and one fullscreen view, e.g. the current
        // start time to durationLabel and nextTimeStart. A null value shows the no-EPG string for
        // titles or "00:00" for times.
        if(currentEpg!=null){
            errorLabel.setText(currentEpg);
            currentInfoFullscreen.setText(currentEpg);
        }else{
            errorLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
            currentInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
        }
        if(currentTimeStart!=null) {
            durationLabel.setText(currentTimeStart);
            nextTimeStart.setText(currentTimeStart);
        }else{
            nextTimeStart.setText("00:00");
            durationLabel.setText("00:00");
        }
        if(currentTimeEnd!=null) {
            channelNumberLabel.setText(currentTimeEnd);
            currentTimeEndFullscreen.setText(currentTimeEnd);
        }else{
            currentTimeEndFullscreen.setText("00:00");
            channelNumberLabel.setText("00:00");
        }
        if(nextEpg!=null) {
            castLabel.setText(nextEpg);
            dateLabel.setText(nextEpg);
        }else{
            dateLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
            castLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
        }
        if(NextTimeStart!=null) {
            infoLabel.setText(NextTimeStart);
            currentTimeStartFullscreen.setText(NextTimeStart);
        }else{
            currentTimeStartFullscreen.setText("00:00");
            infoLabel.setText("00:00");
        }
        if(NextTimeEnd!=null) {
            nextProgramLabel.setText(NextTimeEnd);
            clockLabel.setText(NextTimeEnd);
        }else{
            clockLabel.setText("00:00");
            nextProgramLabel.setText("00:00");
        }
        // Update progress bar (only supported on ANDROID_N and above)
        if(progressbar != 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { return; }
            // progressbar is the percentage stored on the entry, e.g. 25 fills a quarter of both
            // bars and shows "25%".
            loadingBar.setProgress(progressbar,true);
            progressEpgFullscreen.setProgress(progressbar,true);
            nowPlayingLabel.setText(progressbar+"%");
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { return; }
            loadingBar.setProgress(0,true);
            progressEpgFullscreen.setProgress(0,true);
            nowPlayingLabel.setText("0%");
        }
    }

    //Percentage of the program already elapsed; 1000 if it has ended, -1000 otherwise
    private int remainingPercent(String startUnix, String endUnix){
        Long currentUnix = (System.currentTimeMillis())/1000L;
        if (currentUnix >= Long.valueOf(startUnix) && currentUnix < Long.valueOf(endUnix)) {
            // E.g. start 1000, end 4600, now 1900: (4600 - 1900) * 100 / 3600 is 75 in
            // whole-number division, so the result is 25. The truncation means the value only
            // reaches 0 at the start second.
            return 100 - Math.round(((Long.valueOf(endUnix) - currentUnix) * 100L) / (Long.valueOf(endUnix) - Long.valueOf(startUnix)));
        }
        // At exactly the end second neither test holds and -1000 is returned; 1000 needs now to be
        // past the end.
        if (currentUnix > Long.valueOf(endUnix)) {
            return 1000;
        }
        return -1000;
    }

    // The list loaders call the same operations as computeProgress / formatClock, the key and
    // track code as stopPlayback / updateControls / handleCategoryPanelNavigation.
    private int computeProgress(String startUnix, String endUnix) { return remainingPercent(startUnix, endUnix); }
    private String formatClock(Long timestamp) { return formatTime(timestamp); }
    private void stopPlayback() { releasePlayer(); }
    private void updateControls() { buildControlButtons(); }
    private void handleCategoryPanelNavigation() { updateFocusLinks(); }

    //Load the program list of the current channel
    public class LoadSecondaryListTask extends AsyncTask<String, String, String[]>
    {

        /**
         * doInBackground only posts loadPrograms to the main thread. onPostExecute is queued on
         * the same thread after that Runnable, so the list is filled before notifyDataSetChanged
         * runs.
         */
        @Override
        protected String[] doInBackground(String... uri)
        {
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPrograms(uri[0]);
                }
            });
            return uri;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The list is notified only when the query was non-null; the overlay is hidden either way.
            if (result[0] != null) {
                programAdapter.notifyDataSetChanged();
            }
            loadingOverlay.setVisibility(View.GONE);
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            // The overlay covers the guide list and the adapter is cleared before loadPrograms
            // appends.
            loadingOverlay.setVisibility(View.VISIBLE);
            programAdapter.clear();
            super.onPreExecute();
        }
    }

    // ===================================================
    // Playback lifecycle
    // ===================================================

    //Stop and release the active player
    private void releasePlayer() {
        // The second call after a release does nothing. It also drops the helper and track chooser,
        // leaves fullscreen mode off and empties the track-button row, whose buttons need them.
        if (player != null) {
            // Frees the player's resources; the null fields make the next playStream build a fresh
            // player, selector and source.
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
            isFullscreen2 = false;
            buildControlButtons();
        }
    }

    /**
     * "input_method" is the service name behind Context.INPUT_METHOD_SERVICE; flags 0 asks the
     * keyboard to show for the given view.
     */
    private void showKeyboard(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
        if (inputManager != null) {
            inputManager.showSoftInput(view, 0);
        }
    }

    // ===================================================
    // View click handlers
    // ===================================================

    //Manage fullscreen and media behaviors
    @Override
    public void onClick(View view) {
        // Both list panels gone means the player is fullscreen. There, a click on a track button,
        // a child of playerContainer, opens its track dialog. Outside fullscreen any click that
        // reaches here, such as one on the root view, switches to the fullscreen layout.
        if(categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
            if(view.getParent() == playerContainer) {
                epgInfo.setVisibility(View.GONE);
                //exit if the track information is not available
                MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                if(trackInfo==null){
                    return;
                }
                //Track selection
                CharSequence title = ((Button) view).getText();
                // The tag is the renderer index buildControlButtons put on the button.
                int rendererIndex = (Integer) view.getTag();
                int rendererType = trackInfo.getRendererType(rendererIndex);
                // Track types: 1 audio, 2 video; 0 means no video tracks
                boolean allowAdaptiveSelections = rendererType == 2
                        || (rendererType == 1
                        && trackInfo.getTypeSupport(2) == 0);
                // TrackDialog builds the dialog and its TrackSelectionView for this renderer; the
                // disable option lets the renderer be switched off.
                Pair<AlertDialog, TrackSelectionView> dialogPair = TrackDialog.getDialog(
                        this, title, trackSelector, rendererIndex);
                dialogPair.second.setShowDisableOption(true);
                dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                dialogPair.first.show();
            }
        }else{

            // Fullscreen layout: controller on, list panels gone, padding and margins zero.
            playerView.setUseController(true);
            categoryPanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);

            categoryLayout.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            controlsPanel.setLayoutParams(layoutParams);
        }
    }

    //Create control panel buttons
    private void buildControlButtons(){
        // The row is emptied first, so after releasePlayer, or before the selector has mapped
        // tracks, no buttons are shown at all.
        playerContainer.removeAllViews();
        if (player == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }
        //Epg button
        epgButton = new Button(this);
        epgButton.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_btn_epg));
        epgButton.setTag(10);
        epgButton.setFocusable(true);
        // Opens the guide panel, hides the fullscreen guide and the replay panel, builds a fresh
        // list and adapter, then loads the programmes for lastEpgQuery.
        epgButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                epgInfo.setVisibility(View.VISIBLE);
                epgFullscreen.setVisibility(View.GONE);
                epgInfoReplay.setVisibility(View.GONE);
                programEntries = new ArrayList<>();

                programAdapter = new ProgramAdapter(getBaseContext(), R.layout.db_epg, programEntries);
                //new right list
                epgList2.setAdapter(programAdapter);
                epgList2.requestLayout();
                new LoadSecondaryListTask().execute(lastEpgQuery);

            }
        });
        playerContainer.addView(epgButton);


        // Create a button for each track type.
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            // Renderers with no track groups get no button.
            if (trackInfo.getTrackGroups(i).length != 0) {
                Button button = new Button(this);
                int label;
                // Renderer types: 1 audio, 2 video, 3 text
                switch (player.getRendererType(i)) {
                    case 1:
                        label = R.string.DB_List_epg_player_exo_java_btn_audio;
                        break;
                    case 2:
                        label = R.string.DB_List_epg_player_exo_java_btn_video;
                        break;
                    case 3:
                        label = R.string.DB_List_epg_player_exo_java_btn_s_titre;
                        break;
                    default:
                        // Any other renderer type gets no button; continue moves on to the next
                        // renderer.
                        continue;
                }
                button.setText(label);
                // The tag carries the renderer index into onClick.
                button.setTag(i);
                button.setOnClickListener(this);
                playerContainer.addView(button);

            }
        }
        try {
            // A null currentCategory2 makes equals throw; the empty catch then leaves the row
            // without a Replay button.
            if (!currentCategory2.equals("ch0000")) {
                //Replay button
                lockButton = new Button(this);
                lockButton.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_btn_replay));
                lockButton.setTag(20);
                lockButton.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.green_dark), PorterDuff.Mode.MULTIPLY);
                // Hides the guide, sets up the days and programmes adapters over channelItems and
                // groupItems, then fetches the replay days for the channel.
                lockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        epgInfo.setVisibility(View.GONE);
                        channelAdapter = new ReplayPackAdapter(getBaseContext(), R.layout.db_epg_replay_pack, channelItems);
                        replayPackList.setAdapter(channelAdapter);
                        groupAdapter = new ReplayAdapter(getBaseContext(), R.layout.db_epg_replay, groupItems);
                        lockedList.setAdapter(groupAdapter);

                        // The replay query is appToken followed by the channel parameter taken
                        // from currentCategory2.
                        new EpgDaysTask().execute(appToken + "/vbb.php?channel=" + currentCategory2);

                    }
                });
                playerContainer.addView(lockButton);
            }
        }catch (Exception e){}
    }

    // ===================================================
    // Source configuration parsing
    // ===================================================

    private void parseEpgSource(String s)
    {
        // Reads the first object of the data array in the decrypted reply into epgSource. A null
        // reply, or a parse failure before update, leaves update null, which
        // EpgFetchTask.onPostExecute treats as failure; a failure after it leaves the later fields
        // unset.
        if(s!=null){
            try {
                JSONObject epgService = new JSONObject(s);
                JSONArray epgData = epgService.getJSONArray("data");
                JSONObject eitems = epgData.getJSONObject(0);
                epgSource.setUpdate(eitems.getString("update"));
                epgSource.setLink(eitems.getString("link"));
                epgSource.setHash(eitems.getString("hash"));
                epgSource.setSk(eitems.getString("sk"));
                epgSource.setSi(eitems.getString("si"));
                epgSource.setSh(eitems.getString("sh"));
            }catch (JSONException e){
                e.getLocalizedMessage();
            }
        }
    }

    /**
     * Same as parseEpgSource for the live source, plus the ip field, written into
     * channelCollection.
     */
    private void parseChannelSource(String s)
    {
        if(s!=null){
            try {
                JSONObject epgService = new JSONObject(s);
                JSONArray epgData = epgService.getJSONArray("data");
                JSONObject eitems = epgData.getJSONObject(0);
                channelCollection.setUpdate(eitems.getString("update"));
                channelCollection.setLink(eitems.getString("link"));
                channelCollection.setHash(eitems.getString("hash"));
                channelCollection.setSk(eitems.getString("sk"));
                channelCollection.setSi(eitems.getString("si"));
                channelCollection.setSh(eitems.getString("sh"));
                channelCollection.setIp(eitems.getString("ip"));
            }catch (JSONException e){
                e.getLocalizedMessage();
            }
        }
    }

    // ===================================================
    // UI helpers and navigation links
    // ===================================================

    private void updateFocusLinks()
    {
        // The channel menu shows one favorite button, add or nextButton (which removes), and one
        // lock button, add or remove. This block and the three below link the pair that is
        // showing: down goes from favorite to lock, up goes back to favorite, and left and right
        // stay put.
        if(addFavoriteButton.getVisibility()==View.VISIBLE && addLockButton.getVisibility()==View.VISIBLE){

            addFavoriteButton.setNextFocusDownId(R.id.btn_add_lock);
            addFavoriteButton.setNextFocusUpId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusRightId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusLeftId(R.id.btn_add_favorite);
            addLockButton.setNextFocusDownId(R.id.btn_add_lock);
            addLockButton.setNextFocusUpId(R.id.btn_add_favorite);
            addLockButton.setNextFocusRightId(R.id.btn_add_lock);
            addLockButton.setNextFocusLeftId(R.id.btn_add_lock);
        }

        if(addFavoriteButton.getVisibility()==View.VISIBLE && removeLockButton.getVisibility()==View.VISIBLE){

            addFavoriteButton.setNextFocusDownId(R.id.btn_supp_lock);
            addFavoriteButton.setNextFocusUpId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusRightId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusLeftId(R.id.btn_add_favorite);
            removeLockButton.setNextFocusDownId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusUpId(R.id.btn_add_favorite);
            removeLockButton.setNextFocusRightId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusLeftId(R.id.btn_supp_lock);
        }

        if(nextButton.getVisibility()==View.VISIBLE && addLockButton.getVisibility()==View.VISIBLE){

            nextButton.setNextFocusDownId(R.id.btn_add_lock);
            nextButton.setNextFocusUpId(R.id.btn_supp_favorite);
            nextButton.setNextFocusRightId(R.id.btn_supp_favorite);
            nextButton.setNextFocusLeftId(R.id.btn_supp_favorite);
            addLockButton.setNextFocusDownId(R.id.btn_add_lock);
            addLockButton.setNextFocusUpId(R.id.btn_supp_favorite);
            addLockButton.setNextFocusRightId(R.id.btn_add_lock);
            addLockButton.setNextFocusLeftId(R.id.btn_add_lock);
        }

        if(nextButton.getVisibility()==View.VISIBLE && removeLockButton.getVisibility()==View.VISIBLE){

            nextButton.setNextFocusDownId(R.id.btn_supp_lock);
            nextButton.setNextFocusUpId(R.id.btn_supp_favorite);
            nextButton.setNextFocusRightId(R.id.btn_supp_favorite);
            nextButton.setNextFocusLeftId(R.id.btn_supp_favorite);
            removeLockButton.setNextFocusDownId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusUpId(R.id.btn_supp_favorite);
            removeLockButton.setNextFocusRightId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusLeftId(R.id.btn_supp_lock);
        }

    }

    /**
     * Turns Unix seconds into a label of abbreviated weekday, day of month and abbreviated month
     * in the device locale and zone. EpgDaysTask and EpgEntriesTask compare these labels to group
     * replay entries by day, so both rely on this one format.
     */
    private String formatDate(Long timestamp) {

        Long timeU = Long.valueOf(timestamp) * 1000L;
        Date date = new Date(timeU);
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM");
        String sTime = format.format(date);
        return  sTime;
    }

    /**
     * Turns Unix seconds into "HH:mm" in the device time zone, e.g. "14:05".
     */
    private String formatTime(Long timestamp) {

        Long timeU = Long.valueOf(timestamp) * 1000L;
        Date date = new Date(timeU);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String sTime = format.format(date);
        return  sTime;
    }

    // ===================================================
    // Player event callbacks
    // ===================================================

    public void onPlayerPaused() {
    }

    public void onPlayerResumed() {
    }


    // ==========================================
    // Control view interaction
    // ===================================================

    @Override
    public void onVisibilityChange(int visibility) {
        // The controller's show and hide events are mirrored onto the track-button row.
        playerContainer.setVisibility(visibility);
    }


    // ===================================================
    // Channel navigation
    // ===================================================

    public void previousChannel(){
        // Steps back one channel and wraps: from 0 it goes to channelCount - 1, e.g. 4 when 5
        // channels are loaded. channelCount must be at least 1, or the index becomes -1.
        if(currentIndex==0){
            currentIndex=channelCount;
        }
        currentIndex -= 1;
        selectedIndex = currentIndex;
        // A locked channel with locks enabled restores the windowed layout, opens the password
        // panel with an empty field and the keyboard, sets awaitingPassword and stops the current
        // stream. The submit button then plays selectedIndex.
        if (channelEntries.get(selectedIndex).getLockIcon() == R.drawable.lock_fully && lockEnabled.equals("1")) {
            categoryPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

            categoryLayout.setPadding(10, 10, 10, 10);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controlsPanel.getLayoutParams();
            layoutParams.setMargins(10, 0, 10, 10);
            controlsPanel.setLayoutParams(layoutParams);
            controlsLayout.setVisibility(View.VISIBLE);
            passwordField.setFocusableInTouchMode(true);
            passwordField.requestFocus();

            InputMethodManager inputManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
            passwordField.setText("");

            selectedIndex = currentIndex;

            awaitingPassword = true;

            releasePlayer();
        }else {
            // Channels whose replay id is "ch0000" hide both EPG bars.
            if (channelEntries.get(currentIndex).getCategoryId().equals("ch0000")) {
                infoBarRight.setVisibility(View.INVISIBLE);
                bottomPanel.setVisibility(View.INVISIBLE);
            } else {
                infoBarRight.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
            }
            showChannel(channelEntries.get(currentIndex).getStreamId(), channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getEpgName(), channelEntries.get(currentIndex).getUid(), channelEntries.get(currentIndex).getLogoUrl(),
                    channelEntries.get(currentIndex).getCurrentEpg(), channelEntries.get(currentIndex).getCurrentTimeStart(), channelEntries.get(currentIndex).getCurrentTimeEnd(), channelEntries.get(currentIndex).getProgress(), channelEntries.get(currentIndex).getNextEpg(), channelEntries.get(currentIndex).getNextTimeStart(), channelEntries.get(currentIndex).getNextTimeEnd(), channelEntries.get(currentIndex).getEpgQuery(), channelEntries.get(currentIndex).getCategoryId());
        }

        // Runs for locked channels too, so the label names the channel whose password is being
        // asked.
        channelNameEpg.setText(channelEntries.get(currentIndex).getName());
        currentChannelId2 = channelEntries.get(currentIndex).getStreamId();
    }


    public void nextChannel(){
        // Steps forward one channel and wraps from channelCount - 1 to 0, e.g. from 4 back to 0
        // with 5 channels.
        if(currentIndex==channelCount-1){
            currentIndex=0;
        }else{
            currentIndex += 1;
        }
        selectedIndex=currentIndex;
        // Same locked-channel handling as previousChannel.
        if(channelEntries.get(selectedIndex).getLockIcon()==R.drawable.lock_fully && lockEnabled.equals("1")) {
            categoryPanel.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

            categoryLayout.setPadding(10, 10, 10, 10);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
            layoutParams.setMargins(10, 0, 10, 10);
            controlsPanel.setLayoutParams(layoutParams);
            controlsLayout.setVisibility(View.VISIBLE);
            passwordField.setFocusableInTouchMode(true);
            passwordField.requestFocus();

            InputMethodManager inputManager = (InputMethodManager)getBaseContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);
            passwordField.setText("");

            selectedIndex = currentIndex;

            awaitingPassword = true;

            releasePlayer();

        }else {
            if (channelEntries.get(currentIndex).getCategoryId().equals("ch0000")) {
                infoBarRight.setVisibility(View.INVISIBLE);
                bottomPanel.setVisibility(View.INVISIBLE);
            } else {
                infoBarRight.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
            }
            showChannel(channelEntries.get(currentIndex).getStreamId(), channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getEpgName(), channelEntries.get(currentIndex).getUid(), channelEntries.get(currentIndex).getLogoUrl(),
                    channelEntries.get(currentIndex).getCurrentEpg(),channelEntries.get(currentIndex).getCurrentTimeStart(),channelEntries.get(currentIndex).getCurrentTimeEnd(),channelEntries.get(currentIndex).getProgress(),channelEntries.get(currentIndex).getNextEpg(),channelEntries.get(currentIndex).getNextTimeStart(),channelEntries.get(currentIndex).getNextTimeEnd(),channelEntries.get(currentIndex).getEpgQuery(),channelEntries.get(currentIndex).getCategoryId());
        }

        channelNameEpg.setText(channelEntries.get(currentIndex).getName());
        currentChannelId2 = channelEntries.get(currentIndex).getStreamId();
    }

    // The password panel covers the player: as where the zapping keys open it, the stream behind
    // it stops.
    private void showPasswordPanel() {
        releasePlayer();
    }

    // Swipes in fullscreen zap like the remote's keys: up plays the next channel, down the previous
    // one; left and right, like those keys in fullscreen, do nothing.
    private void onSwipeUp() {
        nextChannel();
    }

    private void onSwipeDown() {
        previousChannel();
    }

    private void onSwipeLeft() {
    }

    private void onSwipeRight() {
    }

    // ===================================================
    // Data formatting helpers
    // ===================================================

    public String gmtOffset() {
        // Builds a "GMT+hh:mm" id from the default zone's offset at this moment, daylight saving
        // included. onCreate stores it once in searchText as the clock's time zone.
        TimeZone timeZone = TimeZone.getDefault();
        Calendar mCalendar = GregorianCalendar.getInstance(timeZone);
        int offsetInMillis = timeZone.getOffset(mCalendar.getTimeInMillis());
        // E.g. +19800000 ms gives 5 and 30, so "GMT+05:30"; -12600000 ms gives hours 3 and minutes
        // abs(-210 % 60) = 30, so "GMT-03:30".
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }


    // Searches the channels for the given text and shows the result in the channel list.
    public class SearchChannelsTask extends AsyncTask<String, String, String> {

        /**
         * searchChannels runs on the worker thread and appends to channelEntries; onPreExecute
         * clears the adapter first and onPostExecute refreshes it.
         */
        @Override
        protected String doInBackground(String... params) {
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
            DB_List_epg_player_exo.this.epgAdapter.clear();
            super.onPreExecute();
        }
    }

    // Loads the channels of a group on the UI thread, then refreshes the list.
    public class LoadEpgPageTask extends AsyncTask<String, String, String> {

        /**
         * Posts loadChannelsForGroup to the main thread. onPostExecute is queued after it, so the
         * channels are in place when the list refreshes.
         */
        @Override
        protected String doInBackground(final String... urls) {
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
            // The guide pass for the loaded channels runs next, with the open group id as the par
            // filter.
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

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        // Keeps the screen on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.list_epg_player_exo);
        // The intent must carry extras; a null from getExtras() would throw here.
        activeCode = this.getIntent().getExtras().getString("ACTIVECODE");
        accessKey = this.getIntent().getExtras().getString("UID");
        serial = this.getIntent().getExtras().getString("SERIAL");
        model = this.getIntent().getExtras().getString("MODEL");
        deviceId = this.getIntent().getExtras().getString("PACK_ID");
        message = this.getIntent().getExtras().getString("MSG");
        gestureDetector = new GestureDetector(getBaseContext(), new SwipeGestureListener());
        // startTime holds the launch time in Unix seconds, and selectedChannelId the same value as
        // text.
        selectedChannelId = (startTime = System.currentTimeMillis() / 1000L).toString();
        channelStore = new AppStorage(this);
        // Requires the application class to be Global; the cast throws otherwise.
        app = (Global) getApplicationContext();
        try {
            deviceCode = app.encode(app.getDeviceInfo());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every password check in this class accepts this value besides the stored password.
        currentChannelId = app.getMasterPassword();
        // The GMT offset string serves as the clock's time zone id; it is taken once here.
        searchText = gmtOffset();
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

        // These four values are keys: encodedActiveCode and categoryName decrypt API replies,
        // epgDate and networkKey decrypt the stored CHECK value.
        encodedActiveCode = app.encodeActiveCode(activeCode);
        categoryName = app.encodeUid(accessKey);
        epgDate = app.getKey();
        networkKey = app.getIv();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // lockEnabled defaults to "2" when the preference was never set, so channel locks prompt
        // only after it has been set to "1".
        lockEnabled = (defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext())).getString("security_list", "2");
        currentTimeSetting = defaultPrefs.getString("curent_time_list", "1");
        modeSetting = defaultPrefs.getString("mode_list", "1");
        // MyPrefsNew is opened in private mode; STORAGE_PASSWORD defaults to an empty string here
        // but to null for storagePassword below.
        lockPassword = (appPrefs = getSharedPreferences("MyPrefsNew", 0)).getString("STORAGE_PASSWORD", "");
        try {
            // apiBaseUrl is the CHECK preference, decoded by app.decode and then passed to
            // Global.decrypt with epgDate and networkKey.
            apiBaseUrl = Global.decrypt(app.decode(appPrefs.getString("CHECK", "")), epgDate, networkKey);
            // The replay server (vbb.php) is the API's host.
            appToken = apiBaseUrl.substring(0, apiBaseUrl.lastIndexOf('/'));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // accessToken is the HASH that EpgExtractTask stored after the last guide download, and it
        // goes into the guide request.
        accessToken = appPrefs.getString("HASH", "");
        storagePassword = appPrefs.getString("STORAGE_PASSWORD", null);
        cacheDir = new File(getApplicationContext().getFilesDir().getPath());
        // A click on the root view reaches onClick, which switches to fullscreen while the lists
        // are showing.
        findViewById(R.id.root).setOnClickListener(this);

        // The row that holds the EPG, track and Replay buttons.
        playerContainer = (LinearLayout) findViewById(R.id.controls_root);
        playerView = (PlayerView) findViewById(R.id.player_view);
        // Controller show and hide events arrive in onVisibilityChange.
        playerView.setControllerVisibilityListener(this);
        bottomPanel = (LinearLayout) findViewById(R.id.epg_bottom_replay);
        infoBarRight = (LinearLayout) findViewById(R.id.epg_bottom_replay_fs);
        trackSelectionParameters = new DefaultTrackSelector.Parameters.Builder(this).build();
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
        // Buffering overlay, shown while the player buffers and hidden once it is ready.
        mainLayout = (RelativeLayout)

                findViewById(R.id.relative_layout_buffering);
        // Password panel used for locked channels and for removing a channel lock.
        controlsLayout = (RelativeLayout)

                findViewById(R.id.relative_password_lock);
        categoryLayout = (LinearLayout)

                findViewById(R.id.container_list_epg_player);
        // categoryPanel and bottomBar are hidden together for fullscreen and shown together for
        // the windowed layout; most handlers test both to tell the two layouts apart.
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
        // categoryPanel2 is the channel long-press menu; groupPanel2 below is the group long-press
        // menu.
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
        // categoryList, categoryList2, epgList and channelList are list levels 1 to 4, with one
        // visible at a time.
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
        errorLabel = (TextView)

                findViewById(R.id.textView_current_info);
        dateLabel = (TextView)

                findViewById(R.id.textView_next_info);
        logo = (ImageView)

                findViewById(R.id.image_logo);
        logoFullscreen = (ImageView)

                findViewById(R.id.image_logo_fullscreen);
        groupEpg = (TextView)

                findViewById(R.id.groupe_epg);
        channelNameGroupFullscreen = (TextView)

                findViewById(R.id.channel_name_group_fullscreen);
        durationLabel = (TextView)

                findViewById(R.id.textView_current_time_start);
        channelNumberLabel = (TextView)

                findViewById(R.id.textView_current_time_end);
        currentTimeStartFullscreen = (TextView)

                findViewById(R.id.textView_next_time_start);
        nextProgramLabel = (TextView)

                findViewById(R.id.textView_next_time_end);
        loadingBar = (ProgressBar)

                findViewById(R.id.progressBar_epg_00);
        nowPlayingLabel = (TextView)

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
        nextTimeStart = (TextView)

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
        liveLabel = (TextView)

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

        // Created on the main thread, so the posted clock runnable runs there.
        refreshHandler =

                new Handler();

        // Updates the clock every second.
        clockRunnable = new Runnable() {
            @Override
            public void run() {
                // The formatter is rebuilt each tick with the stored GMT offset as its zone, and
                // the result goes to both fullscreen clocks.
                timeFormat = new SimpleDateFormat("HH:mm");
                timeFormat.setTimeZone(TimeZone.getTimeZone(searchText));
                DB_List_epg_player_exo.this.currentTimeText = DB_List_epg_player_exo.this.timeFormat.format(new Date());
                DB_List_epg_player_exo.this.timeFullscreenText.setText(currentTimeText);
                DB_List_epg_player_exo.this.epgTimeFullscreen.setText(currentTimeText);
                refreshHandler.postDelayed(clockRunnable, 1000);
            }
        };
        // The first tick runs at once; each run posts the next one second later until onDestroy
        // removes it.
        clockRunnable.run();
        channelItems = new ArrayList<ReplayEntry>();
        groupItems = new ArrayList<ReplayItem>();
        channelItems2 = new ArrayList<ChannelItem>();
        channelEntries = new ArrayList<ChannelEntry>();
        epgRows = new ArrayList<PackItem>();
        // One adapter over channelItems2 serves the top list; later levels get new adapters over
        // the same list.
        channelAdapter2 = new ChannelAdapter(this, R.layout.db_b_iptv_home, channelItems2);
        categoryList.setAdapter(channelAdapter2);
        categoryList.setVisibility(View.VISIBLE);
        categoryList2.setVisibility(View.GONE);
        epgList.setVisibility(View.GONE);
        channelList.setVisibility(View.GONE);
        // The screen starts at list level 1.
        lastChannelIndex = 1;
        // Both source descriptions start empty; their update values stay null until a fetch has
        // been parsed.
        channelCollection = new ChannelCollection();
        epgSource = new ChannelCollection();
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, final int position, long id) {


                // channelLocked follows the tapped group's own locked flag, for the channel menu
                // opened later.
                if (channelItems2.get(position).getLocked().equals("1"))
                    channelLocked = true;
                else
                    channelLocked = false;
                // A password is asked when the group shows a full lock icon and locks are enabled,
                // or when its own locked flag is "1" whatever the setting.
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

                                    // The entry must match storagePassword or the
                                    // getMasterPassword value; anything else shows a toast and
                                    // changes nothing.
                                    if (editText.getText().toString().equals(storagePassword) || editText.getText().toString().equals(currentChannelId)) {
                                        // A group with hasChannels "1" opens its channel list at
                                        // level 4; any other value opens its sub-groups in
                                        // categoryList2 at level 2.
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
                                            DB_List_epg_player_exo.this.isFullscreen = false;
                                            DB_List_epg_player_exo.this.epgFlag = false;
                                            lastChannelIndex = 4;
                                            fpsLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            groupEpgLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            groupEpg.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_group_only) + " : " + DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            channelNameGroupFullscreen.setText(DB_List_epg_player_exo.this.channelItems2.get(position).getName());
                                            // The Favorites row (-9999) loads its channels from
                                            // the store; other groups load from categoryArray.
                                            if (channelItems2.get(position).getId().equals("-9999"))
                                                new LoadEpgCursorTask().execute();
                                            else
                                                new LoadEpgPageTask().execute(String.valueOf(currentCategory));
                                        } else {
                                            activeFlag = true;
                                            currentCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getId());
                                            // The parent id is kept so the back key can later
                                            // reload the groups of this level.
                                            defaultCategory = Integer.parseInt(DB_List_epg_player_exo.this.channelItems2.get(position).getParentId());
                                            channelAdapter2 = new ChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                                    R.layout.db_b_iptv_home, channelItems2);
                                            categoryList2.setAdapter(channelAdapter2);
                                            // The All Bouquet row (8888) lists the groups whose
                                            // parent is "0".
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
                    // Same two branches as after a correct password, without the prompt.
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

        // Second group level: a group with hasChannels "1" opens the channel list, and any other
        // group opens its sub-groups in epgList at level 3, with epgFlag set so back from the
        // channels returns there.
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

        // Third group level: every row opens a channel list, with no hasChannels test.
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
                                        // With both flags true, back from the channel list returns
                                        // to epgList.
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
        // Favorites and container groups get no menu; returning true consumes the long press so no
        // click follows it.
        categoryList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if ((channelItems2.get(position).getHasChannels().equals("1")) && (!channelItems2.get(position).getId().equals("-9999"))) {
                    selectedIndex = position;
                    groupPanel2.setVisibility(View.VISIBLE);
                    groupPanel2.bringToFront();

                    // The menu takes the list's width and sits over the pressed row, 100 px lower.
                    ViewGroup.LayoutParams params = groupPanel2.getLayoutParams();
                    int width = categoryList.getWidth();
                    params.width = width;
                    groupPanel2.setLayoutParams(params);
                    groupPanel2.setTranslationX(view.getX());
                    groupPanel2.setTranslationY(view.getY() + 100);

                    // The store decides which of add or remove home and add or remove lock show;
                    // focus goes to the home button that is showing.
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

        // The channel menu hides the track row, takes the list's width and sits over the pressed
        // row.
        channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                playerContainer.setVisibility(View.GONE);
                selectedIndex = position;
                categoryPanel2.setVisibility(View.VISIBLE);
                categoryPanel2.bringToFront();
                ViewGroup.LayoutParams params = categoryPanel2.getLayoutParams();
                int width = channelList.getWidth();
                params.width = width;
                categoryPanel2.setLayoutParams(params);
                categoryPanel2.setTranslationX(view.getX());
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
                        nextButton.setEnabled(true);
                        nextButton.requestFocus();
                    } else {
                        addFavoriteButton.setVisibility(View.VISIBLE);
                        nextButton.setVisibility(View.GONE);
                        addFavoriteButton.setEnabled(true);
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
                // On success the menu closes and the row at selectedIndex shows the filled home
                // icon; a failure keeps the menu open and shows a toast.
                if (channelStore.addHome(DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getId(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getName(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getLogo(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getHasChannels(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getParentId(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getCategory(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getType(), DB_List_epg_player_exo.this.channelItems2.get(selectedIndex).getLocked())) {
                    addHomeButton.setVisibility(View.GONE);
                    removeHomeButton.setVisibility(View.GONE);
                    addLockButtonB.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    groupPanel2.setVisibility(View.GONE);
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
                // substring(3) drops the first three characters of the numbered name, e.g. "3.
                // News" is stored as "News". When the add fails nothing changes and no message
                // shows.
                if (channelStore.addFavorite(DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getId(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getName().substring(3), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getLogo(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getCategory(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getLink(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getStatus(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getCategoryId(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getSubtype(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getReplayId(), DB_List_epg_player_exo.this.channelEntries.get(selectedIndex).getLocked())) {
                    Context BaseContext = getBaseContext();
                    Toast.makeText(BaseContext, channelEntries.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_added_to_fav), Toast.LENGTH_SHORT).show();
                    addFavoriteButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    addLockButton.setVisibility(View.GONE);
                    removeLockButton.setVisibility(View.GONE);
                    categoryPanel2.setVisibility(View.GONE);
                    epgAdapter.getItem(selectedIndex).setFavoriteIcon(R.drawable.star_fully);
                    epgAdapter.notifyDataSetChanged();
                }
            }
        });

        removeHomeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Removes the home entry; on success the menu closes and the empty home icon
                // shows.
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
                // nextButton is the remove-favorite button; on success the menu closes and the
                // empty star shows.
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

                // The stored password is re-read on each click, so one set earlier in a dialog is
                // seen here.
                lockPassword = appPrefs.getString("STORAGE_PASSWORD", "");
                if (!lockPassword.equals("")) {
                    if (channelStore.addChannelLock(channelEntries.get(selectedIndex).getId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getLogo(), channelEntries.get(selectedIndex).getCategory(), channelEntries.get(selectedIndex).getLink(), channelEntries.get(selectedIndex).getStatus(), channelEntries.get(selectedIndex).getCategoryId(), channelEntries.get(selectedIndex).getSubtype(), channelEntries.get(selectedIndex).getReplayId(), channelEntries.get(selectedIndex).getLocked())) {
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
                                    // Both entries must be equal. Two empty entries also match and
                                    // store an empty password, so the next lock asks for one
                                    // again.
                                    if (editText.getText().toString().equals(confirmEditText.getText().toString())) {
                                        SharedPreferences.Editor editor = appPrefs.edit();
                                        editor.putString("STORAGE_PASSWORD", confirmEditText.getText().toString());
                                        editor.commit();
                                        SharedPreferences.Editor prefsEditor = PreferenceManager.
                                                getDefaultSharedPreferences(getBaseContext()).edit();
                                        // Setting security_list to "1" turns on the icon-based
                                        // lock prompts, here at once as the new password.
                                        prefsEditor.putString("security_list", "1");
                                        prefsEditor.commit();
                                        lockEnabled = "1";
                                        // Both in-memory copies are updated so every prompt
                                        // accepts the new password at once.
                                        storagePassword = lockPassword = confirmEditText.getText().toString();
                                        if (channelStore.addChannelLock(channelEntries.get(selectedIndex).getId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getLogo(), channelEntries.get(selectedIndex).getCategory(), channelEntries.get(selectedIndex).getLink(), channelEntries.get(selectedIndex).getStatus(), channelEntries.get(selectedIndex).getCategoryId(), channelEntries.get(selectedIndex).getSubtype(), channelEntries.get(selectedIndex).getReplayId(), channelEntries.get(selectedIndex).getLocked())) {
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

            // Closes the menu and opens the password panel with awaitingPassword false, so a
            // correct entry in the submit handler deletes this channel's lock and then plays it.
            // The current stream stops meanwhile.
            public void onClick(View view) {
                addFavoriteButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                addLockButton.setVisibility(View.GONE);
                removeLockButton.setVisibility(View.GONE);
                categoryPanel2.setVisibility(View.GONE);
                awaitingPassword = false;

                controlsLayout.setVisibility(View.VISIBLE);
                passwordField.setFocusableInTouchMode(true);
                passwordField.requestFocus();
                getBaseContext();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordField, 1);
                passwordField.getText().toString();
                showPasswordPanel();
                groupPanel.setVisibility(View.GONE);
                controlsPanel.setVisibility(View.VISIBLE);
            }
        });

        addLockButtonB.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // Group lock: same flow as the channel lock button, stored with addGroupLock and
                // shown on channelAdapter2.
                lockPassword = appPrefs.getString("STORAGE_PASSWORD", "");
                if (!lockPassword.equals("")) {

                    if (channelStore.addGroupLock(channelItems2.get(selectedIndex).getId(), channelItems2.get(selectedIndex).getName(), channelItems2.get(selectedIndex).getLogo(), channelItems2.get(selectedIndex).getHasChannels(), channelItems2.get(selectedIndex).getParentId(), channelItems2.get(selectedIndex).getCategory(), channelItems2.get(selectedIndex).getType(), channelItems2.get(selectedIndex).getLocked())) {
                        addHomeButton.setVisibility(View.GONE);
                        removeHomeButton.setVisibility(View.GONE);
                        addLockButtonB.setVisibility(View.GONE);
                        backButton.setVisibility(View.GONE);
                        groupPanel2.setVisibility(View.GONE);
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
                                        lockEnabled = "1";
                                        storagePassword = lockPassword = confirmEditText.getText().toString();
                                        if (channelStore.addGroupLock(channelItems2.get(selectedIndex).getId(), channelItems2.get(selectedIndex).getName(), channelItems2.get(selectedIndex).getLogo(), channelItems2.get(selectedIndex).getHasChannels(), channelItems2.get(selectedIndex).getParentId(), channelItems2.get(selectedIndex).getCategory(), channelItems2.get(selectedIndex).getType(), channelItems2.get(selectedIndex).getLocked())) {
                                            addHomeButton.setVisibility(View.GONE);
                                            removeHomeButton.setVisibility(View.GONE);
                                            addLockButtonB.setVisibility(View.GONE);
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

            // Removing a group lock asks for the password in a dialog; a correct entry deletes the
            // lock and shows the empty icon.
            public void onClick(View view) {
                addHomeButton.setVisibility(View.GONE);
                removeHomeButton.setVisibility(View.GONE);
                addLockButtonB.setVisibility(View.GONE);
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
                                if (editText.getText().toString().equals(storagePassword) || editText.getText().toString().equals(currentChannelId)) {
                                    if (channelStore.deleteGroupLock(Integer.valueOf(channelItems2.get(selectedIndex).getId()))) {
                                        channelAdapter2.getItem(selectedIndex).setLockIcon(R.drawable.lock_empty);
                                        channelAdapter2.notifyDataSetChanged();
                                    } else {
                                        Context BaseContext2 = getBaseContext();
                                        Toast.makeText(BaseContext2, channelItems2.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_lock), Toast.LENGTH_SHORT).show();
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

                // A locked channel with locks enabled opens the password panel instead of playing,
                // and currentChannelId2 already takes its id.
                if ((channelEntries.get(position).getLockIcon() == R.drawable.lock_fully) && (lockEnabled.equals("1"))) {

                    awaitingPassword = true;

                    showPasswordPanel();
                    currentChannelId2 = channelEntries.get(position).getId();

                    controlsLayout.setVisibility(View.VISIBLE);
                    passwordField.setFocusableInTouchMode(true);
                    passwordField.requestFocus();
                    getBaseContext();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordField, 1);
                    passwordField.setText("");
                    groupPanel.setVisibility(View.GONE);
                    controlsPanel.setVisibility(View.VISIBLE);
                } else {
                    // A new channel starts playing; the playing one switches to fullscreen.
                    if (!TextUtils.equals(currentChannelId2, channelEntries.get(position).getId())) {
                        playerView.setUseController(false);
                        // Channels whose replay id is "ch0000" get no EPG bars, in either the windowed
                        // or the fullscreen layout.
                        if (channelEntries.get(position).getCategoryId().equals("ch0000")) {
                            bottomPanel.setVisibility(View.INVISIBLE);
                            infoBarRight.setVisibility(View.INVISIBLE);
                        } else {
                            bottomPanel.setVisibility(View.VISIBLE);
                            infoBarRight.setVisibility(View.VISIBLE);
                        }
                        // The argument order must match showChannel's parameters.
                        // currentChannelId2 is updated only after playback has been started.
                        showChannel(channelEntries.get(position).getStreamId(), channelEntries.get(position).getName(), channelEntries.get(position).getEpgName(), channelEntries.get(position).getUid(), channelEntries.get(position).getLogoUrl(),
                                channelEntries.get(position).getCurrentEpg(), channelEntries.get(position).getCurrentTimeStart(), channelEntries.get(position).getCurrentTimeEnd(), channelEntries.get(position).getProgress(), channelEntries.get(position).getNextEpg(), channelEntries.get(position).getNextTimeStart(), channelEntries.get(position).getNextTimeEnd(), channelEntries.get(position).getEpgQuery(), channelEntries.get(position).getCategoryId());
                        currentChannelId2 = channelEntries.get(position).getId();
                        controlsLayout.setVisibility(View.GONE);
                    } else {
                        try {
                            // Before the first buildControlButtons epgButton is null; the empty
                            // catch covers that case.
                            epgButton.requestFocus();
                        } catch (Exception e) {

                        }
                        // The clock panel shows only when curent_time_list is "1".
                        if (currentTimeSetting.equals("1"))
                            tabPanel.setVisibility(View.VISIBLE);
                        else
                            tabPanel.setVisibility(View.GONE);
                        playerContainer.setVisibility(View.VISIBLE);
                        epgFullscreen.setVisibility(View.VISIBLE);
                        // After 5 seconds the fullscreen guide and the track row hide again.
                        epgFullscreen.postDelayed(new Runnable() {
                            public void run() {
                                epgFullscreen.setVisibility(View.GONE);
                                playerContainer.setVisibility(View.GONE);
                            }
                        }, 5000);
                        playerView.setUseController(true);
                        // Zapping starts from the tapped row.
                        currentIndex = position;
                        categoryPanel.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        categoryLayout.setPadding(0, 0, 0, 0);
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
                // The panel accepts lockPassword or the getMasterPassword value; anything else
                // shows a toast.
                if (password.equals(lockPassword) || password.equals(currentChannelId)) {
                    // awaitingPassword true means a zap or tap reached a locked channel, so it
                    // plays now. False means the remove-lock button opened the panel, so the lock
                    // is deleted first and the channel plays only if that succeeds.
                    if (awaitingPassword) {

                        channelList.setSelection(selectedIndex);

                        epgAdapter.notifyDataSetChanged();


                        controlsLayout.setVisibility(View.GONE);

                        showChannel(channelEntries.get(selectedIndex).getStreamId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getEpgName(), channelEntries.get(selectedIndex).getUid(), channelEntries.get(selectedIndex).getLogoUrl(),
                                channelEntries.get(selectedIndex).getCurrentEpg(), channelEntries.get(selectedIndex).getCurrentTimeStart(), channelEntries.get(selectedIndex).getCurrentTimeEnd(), channelEntries.get(selectedIndex).getProgress(), channelEntries.get(selectedIndex).getNextEpg(), channelEntries.get(selectedIndex).getNextTimeStart(), channelEntries.get(selectedIndex).getNextTimeEnd(), channelEntries.get(selectedIndex).getEpgQuery(), channelEntries.get(selectedIndex).getCategoryId());
                        currentChannelId2 = channelEntries.get(selectedIndex).getId();
                        // After the locked channel starts, the layout goes fullscreen.
                        categoryPanel.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.GONE);
                        categoryLayout.setPadding(0, 0, 0, 0);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) controlsPanel.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        controlsPanel.setLayoutParams(params);
                    } else {
                        if (channelStore.deleteChannelLock(Integer.valueOf(channelEntries.get(selectedIndex).getId()))) {
                            epgAdapter.getItem(selectedIndex).setLockIcon(R.drawable.lock_empty);
                            epgAdapter.notifyDataSetChanged();

                            showChannel(channelEntries.get(selectedIndex).getStreamId(), channelEntries.get(selectedIndex).getName(), channelEntries.get(selectedIndex).getEpgName(), channelEntries.get(selectedIndex).getUid(), channelEntries.get(selectedIndex).getLogoUrl(),

                                    channelEntries.get(selectedIndex).getCurrentEpg(), channelEntries.get(selectedIndex).getCurrentTimeStart(), channelEntries.get(selectedIndex).getCurrentTimeEnd(), channelEntries.get(selectedIndex).getProgress(), channelEntries.get(selectedIndex).getNextEpg(), channelEntries.get(selectedIndex).getNextTimeStart(), channelEntries.get(selectedIndex).getNextTimeEnd(), channelEntries.get(selectedIndex).getEpgQuery(), channelEntries.get(selectedIndex).getCategoryId());
                            currentChannelId2 = channelEntries.get(selectedIndex).getId();

                            channelList.setSelection(selectedIndex);


                            epgAdapter.notifyDataSetChanged();

                            controlsLayout.setVisibility(View.GONE);
                        } else {
                            Context BaseContext = getBaseContext();
                            Toast.makeText(BaseContext, channelEntries.get(selectedIndex).getName() + " " + getResources().getString(R.string.DB_List_epg_player_exo_java_not_deleted_from_lock), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.DB_List_epg_player_exo_java_password_incorect), Toast.LENGTH_LONG).show();
                }
            }
        });

        // The search field stays expanded rather than collapsing to an icon.
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus opens the keyboard and clears currentChannelId2, so the next
                    // tapped channel restarts rather than going fullscreen.
                    showKeyboard(v.findFocus());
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
                        // Only queries longer than two characters act, e.g. "ne" does nothing and
                        // "new" searches; shorter text leaves the list as it is.
                        if (query.length() > 2) {
                            lastChannelIndex = 4;
                            epgFlag = isFullscreen = false;
                            categoryList.setVisibility(View.GONE);
                            categoryList2.setVisibility(View.GONE);
                            epgList.setVisibility(View.GONE);
                            channelList.setVisibility(View.VISIBLE);
                            epgAdapter = new FilterableChannelAdapter(DB_List_epg_player_exo.this.getBaseContext(),
                                    R.layout.db_c_iptv, channelEntries);
                            channelList.setAdapter(epgAdapter);
                            currentGroupId = query;
                            // Searches the database, or filters the loaded group.
                            if (activeFlag) {
                                new SearchChannelsTask().execute(currentGroupId);
                            } else {
                                try {
                                    // Filter errors are ignored.
                                    epgAdapter.getFilter().filter(query);
                                } catch (Exception e) {
                                }
                            }
                        }
                        return false;


                    }

                });

        playerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only in fullscreen do touches go to the swipe detector; otherwise returning
                // false lets the view handle them.
                if ((categoryPanel.getVisibility() == View.GONE) && (bottomBar.getVisibility() == View.GONE))
                    return gestureDetector.onTouchEvent(event);
                else
                    return false;
            }
        });

        lockedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts Player_replay with the chosen programme, the replay server base, the
                // channel's replay id and the activation code.
                Intent intent = new Intent(DB_List_epg_player_exo.this, Player_replay.class);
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
                // A day tap fetches the channel's whole replay list again and keeps the entries
                // whose day label equals this one.
                new EpgEntriesTask().execute(appToken + "/vbb.php?channel=" + currentCategory2, channelItems.get(position).getDate());
                dateEpgReplay.setText(channelItems.get(position).getDate());
            }
        });

        // Starts the loading chain that ends with the top group list.
        new LiveIpTask().execute();
    }


	/**
	 * Activity.onKeyDown receives keys the focused view did not consume. Back steps out of
	 * overlays and list levels, up and down zap in fullscreen or move in the lists, centre shows
	 * the fullscreen guide, menu enters fullscreen, and left and right page six rows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
				// Hide whichever overlay is visible; if none is, bring back the channel panels.
				if (epgInfo.getVisibility() == View.VISIBLE) {
					epgInfo.setVisibility(View.GONE);
				} else if (epgInfoReplay.getVisibility() == View.VISIBLE) {
					epgInfoReplay.setVisibility(View.GONE);
				} else if (playerContainer.getVisibility() == View.VISIBLE) {
					playerContainer.setVisibility(View.GONE);
				} else if (epgFullscreen.getVisibility() == View.VISIBLE) {
					epgFullscreen.setVisibility(View.GONE);
				} else {
					// The scroll is posted so it runs after the list has been laid out again.
					channelList.post(new Runnable()
					{
						public void run()
						{
							channelList.smoothScrollToPosition(selectedIndex);
							channelList.setSelection(selectedIndex);
						}
					});
					playerView.setUseController(false);
					categoryPanel.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					categoryLayout.setPadding(10, 10, 10, 10);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
					adjust.setMargins(10, 0, 10, 10);
					controlsPanel.setLayoutParams(adjust);

				}
			} else {
				// In the windowed layout back closes the password panel, then the channel menu,
				// then the group menu, before stepping up a list level.
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					controlsLayout.setVisibility(View.GONE);
				} else if (categoryPanel2.getVisibility() == View.VISIBLE) {
					categoryPanel2.setVisibility(View.GONE);
				} else if (groupPanel2.getVisibility() == View.VISIBLE) {
					groupPanel2.setVisibility(View.GONE);
				} else if (lastChannelIndex == 4) {
					// From the channel list, back goes to the level it came from, as recorded in
					// epgFlag and isFullscreen.
					if (epgFlag == true) {
						categoryList.setVisibility(View.GONE);
						categoryList2.setVisibility(View.GONE);
						epgList.setVisibility(View.VISIBLE);
						channelList.setVisibility(View.GONE);
						lastChannelIndex = 3;
					} else if (isFullscreen == false) {
						categoryList.setVisibility(View.VISIBLE);
						categoryList2.setVisibility(View.GONE);
						epgList.setVisibility(View.GONE);
						channelList.setVisibility(View.GONE);
						lastChannelIndex = 1;
					} else {
						categoryList.setVisibility(View.GONE);
						categoryList2.setVisibility(View.VISIBLE);
						epgList.setVisibility(View.GONE);
						channelList.setVisibility(View.GONE);
						lastChannelIndex = 2;
					}
				} else if (lastChannelIndex == 3) {
					// Back from level 3 reloads the groups under defaultCategory into
					// categoryList2.
					currentCategory = defaultCategory;
					channelAdapter2 = new ChannelAdapter(this, R.layout.db_b_iptv_home, channelItems2);
					categoryList2.setAdapter(channelAdapter2);
					new ChannelListTask().execute(String.valueOf(currentCategory));
					categoryList.setVisibility(View.GONE);
					categoryList2.setVisibility(View.VISIBLE);
					epgList.setVisibility(View.GONE);
					channelList.setVisibility(View.GONE);
					lastChannelIndex = 2;

				} else if (lastChannelIndex == 2) {
					// Back from level 2 rebuilds the top list from the store's cache when it has
					// one, otherwise from the groups with parent "0", and appends the Favorites
					// row.
					currentCategory = 0;
					channelAdapter2 = new ChannelAdapter(this, R.layout.db_b_iptv_home, channelItems2);
					categoryList.setAdapter(channelAdapter2);
					categoryList.setVisibility(View.VISIBLE);
					categoryList2.setVisibility(View.GONE);
					epgList.setVisibility(View.GONE);
					channelList.setVisibility(View.GONE);

					if (channelStore.hasCachedChannels()) {
						channelAdapter2.clear();
						new LoadChannelsTask().execute();
					} else {
						new ChannelListTask().execute(String.valueOf(currentCategory));
					}

					ChannelItem c = new ChannelItem();
					c.setId("-9999");
					c.setName("Favorites");
					c.setLogoUrl("android.resource://" + getPackageName() + "/2131230932");
					c.setVisible("1");
					c.setGroup("0");
					c.setIconRes(R.drawable.home);
					c.setSwitchIcon(R.drawable.switch_empty);
					c.setLockIcon(R.drawable.lock_empty);
					c.setLocked("0");

					channelItems2.add(c);
					lastChannelIndex = 1;

				} else {
					// Back from level 1 stops the stream, starts the Menu screen with the launch
					// extras and finishes this activity.
					stopPlayback();
					Intent intent = new Intent(DB_List_epg_player_exo.this, com.draritor.ui.Menu.class);
					intent.putExtra("ACTIVECODE", activeCode);
					intent.putExtra("UID", accessKey);
					intent.putExtra("SERIAL", serial);
					intent.putExtra("MODEL", model);
					intent.putExtra("MSG", message);
					startActivity(intent);
					finish();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down zaps to the previous channel only in fullscreen with no guide, replay panel or
			// track row showing; the wrap and the lock handling match previousChannel.
			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && epgInfoReplay.getVisibility() == View.GONE && playerContainer.getVisibility() == View.GONE) {
				playerView.setUseController(false);
				if (currentIndex == 0) {
					currentIndex = channelCount;
				}
				currentIndex -= 1;
				selectedIndex = currentIndex;


				// Locked channels ask for the password instead of playing
				if(channelEntries.get(currentIndex).getLockIcon() == R.drawable.lock_fully  && lockEnabled.equals("1"))
				{
					categoryPanel.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					categoryLayout.setPadding(10, 10, 10, 10);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
					adjust.setMargins(10, 0, 10, 10);
					controlsPanel.setLayoutParams(adjust);
					controlsLayout.setVisibility(View.VISIBLE);
					passwordField.setFocusableInTouchMode(true);
					passwordField.requestFocus();

					InputMethodManager imm = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
					passwordField.setText("");
					selectedIndex = currentIndex;
					awaitingPassword = true;
					stopPlayback();
				} else {
					if(channelEntries.get(currentIndex).getCode().equals("ch0000"))
					{
						bottomPanel.setVisibility(View.INVISIBLE);
						infoBarRight.setVisibility(View.INVISIBLE);
					}
					else{
						bottomPanel.setVisibility(View.VISIBLE);
						infoBarRight.setVisibility(View.VISIBLE);
					}

					showChannel(channelEntries.get(currentIndex).getStreamId(), channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getEpgName(), channelEntries.get(currentIndex).getUid(), channelEntries.get(currentIndex).getLogoUrl(),
						  channelEntries.get(currentIndex).getCurrentEpg(), channelEntries.get(currentIndex).getCurrentTimeStart(), channelEntries.get(currentIndex).getCurrentTimeEnd(), channelEntries.get(currentIndex).getProgress(), channelEntries.get(currentIndex).getNextEpg(), channelEntries.get(currentIndex).getNextTimeStart(), channelEntries.get(currentIndex).getNextTimeEnd(), channelEntries.get(currentIndex).getEpgQuery(), channelEntries.get(currentIndex).getCategoryId());

				}
				channelNameEpgFullscreen.setText(channelEntries.get(currentIndex).getName());
				currentChannelId2 = channelEntries.get(currentIndex).getId();
			} else {
				// Outside fullscreen, down moves focus in the password panel, scrolls the channel
				// list to its last row when no channel menu is open, or relinks the menu buttons.
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					setFocusNavigation();
				} else if (categoryPanel2.getVisibility() == View.GONE) {
					channelList.smoothScrollToPosition(channelCount - 1);
					channelList.setSelection(channelCount - 1);
				} else {
					handleCategoryPanelNavigation();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up zaps to the next channel under the same conditions; the wrap matches nextChannel.
			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && epgInfoReplay.getVisibility() == View.GONE && playerContainer.getVisibility() == View.GONE) {
				playerView.setUseController(false);
				if (currentIndex == channelCount - 1) {
					currentIndex = 0;
				} else {
					currentIndex += 1;
				}
				selectedIndex = currentIndex;

				// Locked channels ask for the password instead of playing
				if(channelEntries.get(currentIndex).getLockIcon() == R.drawable.lock_fully  && lockEnabled.equals("1"))
				{
					categoryPanel.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					categoryLayout.setPadding(10, 10, 10, 10);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
					adjust.setMargins(10, 0, 10, 10);
					controlsPanel.setLayoutParams(adjust);
					controlsLayout.setVisibility(View.VISIBLE);
					passwordField.setFocusableInTouchMode(true);
					passwordField.requestFocus();
					InputMethodManager imm = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
					passwordField.setText("");
					selectedIndex = currentIndex;
					awaitingPassword = true;
					stopPlayback();
				} else {
					if(channelEntries.get(currentIndex).getCode().equals("ch0000"))
					{
						bottomPanel.setVisibility(View.INVISIBLE);
						infoBarRight.setVisibility(View.INVISIBLE);
					}
					else{
						bottomPanel.setVisibility(View.VISIBLE);
						infoBarRight.setVisibility(View.VISIBLE);
					}

					showChannel(channelEntries.get(currentIndex).getStreamId(), channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getEpgName(), channelEntries.get(currentIndex).getUid(), channelEntries.get(currentIndex).getLogoUrl(),
						  channelEntries.get(currentIndex).getCurrentEpg(), channelEntries.get(currentIndex).getCurrentTimeStart(), channelEntries.get(currentIndex).getCurrentTimeEnd(), channelEntries.get(currentIndex).getProgress(), channelEntries.get(currentIndex).getNextEpg(), channelEntries.get(currentIndex).getNextTimeStart(), channelEntries.get(currentIndex).getNextTimeEnd(), channelEntries.get(currentIndex).getEpgQuery(), channelEntries.get(currentIndex).getCategoryId());
				}
				channelNameEpgFullscreen.setText(channelEntries.get(currentIndex).getName());
				currentChannelId2 = channelEntries.get(currentIndex).getId();
			} else {
				// Outside fullscreen, up goes to the first row of the channel list when no menu is
				// open.
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					setFocusNavigation();
				} else if (categoryPanel2.getVisibility() == View.GONE) {
					channelList.smoothScrollToPosition(0);
					channelList.setSelection(0);
				} else {
					handleCategoryPanelNavigation();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Centre or Enter in fullscreen, with no guide or replay panel: focuses the EPG button
			// and shows the row and the fullscreen guide; the guide hides after 5 seconds while
			// the row stays.
			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && epgInfoReplay.getVisibility() == View.GONE) {
				epgButton.requestFocus();
				playerContainer.setVisibility(View.VISIBLE);
				epgFullscreen.setVisibility(View.VISIBLE);
				epgFullscreen.postDelayed(new Runnable() {
					@Override
					public void run() {
						epgFullscreen.setVisibility(View.GONE);
					}
				}, 5000);

			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu forces the fullscreen layout, shows the row and guide the same way and sets
			// favoritesOnly.
			categoryPanel.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			categoryLayout.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
			adjust.setMargins(0, 0, 0, 0);
			controlsPanel.setLayoutParams(adjust);
			favoritesOnly = true;
			epgButton.requestFocus();
			playerContainer.setVisibility(View.VISIBLE);
			epgFullscreen.setVisibility(View.VISIBLE);
			epgFullscreen.postDelayed(new Runnable() {
				@Override
				public void run() {
					epgFullscreen.setVisibility(View.GONE);
				}
			}, 5000);


		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (isFullscreen2) {

					playerView.setUseController(true);


					categoryPanel.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					categoryLayout.setPadding(0, 0, 0, 0);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams) controlsPanel.getLayoutParams();
					adjust.setMargins(0, 0, 0, 0);
					controlsPanel.setLayoutParams(adjust);

				}

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

				if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
					if (playerContainer.getVisibility() != View.GONE || epgInfo.getVisibility() != View.GONE || epgInfoReplay.getVisibility() != View.GONE
							|| categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
						return false;
					}
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						channelList.smoothScrollToPosition(0);
						channelList.setSelection(0);
					} else {
						handleCategoryPanelNavigation();
					}
				} else {
					// In the windowed layout right jumps six rows down: on the channel list at
					// level 4 bounded by channelCount, otherwise on categoryList bounded by
					// categoryCount. E.g. row 3 of 20 goes to 9; row 16 gives 22, past the end, so
					// the last row 19 is chosen.
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						int selection;
						if (lastChannelIndex == 4) {
							selection = channelList.getSelectedItemPosition() + 6;
							if (selection >= channelCount) {

								channelList.smoothScrollToPosition(channelCount - 1);
								channelList.setSelection(channelCount - 1);
								return false;
							}
							channelList.smoothScrollToPosition(selection);
							channelList.setSelection(selection);
						} else {
							selection = categoryList.getSelectedItemPosition() + 6;
							if (selection >= categoryCount) {
								categoryList.smoothScrollToPosition(categoryCount - 1);
								categoryList.setSelection(categoryCount - 1);
								return false;
							}
							categoryList.smoothScrollToPosition(selection);
							categoryList.setSelection(selection);
						}
					} else {
						handleCategoryPanelNavigation();
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
					if (playerContainer.getVisibility() != View.GONE || epgInfo.getVisibility() != View.GONE || epgInfoReplay.getVisibility() != View.GONE
							|| categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
						return false;
					}
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						channelList.smoothScrollToPosition(channelCount - 1);
						channelList.setSelection(channelCount - 1);
					} else {
						handleCategoryPanelNavigation();
					}
				} else {
					// Left jumps six rows up, and any result at or below 0 selects row 0; e.g. row
					// 4 gives -2 and row 6 gives 0, both landing on row 0.
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						int selection;
						if (lastChannelIndex == 4) {
							selection = channelList.getSelectedItemPosition() - 6;
							if (selection <= 0) {
								channelList.smoothScrollToPosition(0);
								channelList.setSelection(0);
								return false;
							}
							channelList.smoothScrollToPosition(selection);
							channelList.setSelection(selection);
						} else {
							selection = categoryList.getSelectedItemPosition() - 6;
							if (selection <= 0) {
								categoryList.smoothScrollToPosition(0);
								categoryList.setSelection(0);
								return false;
							}
							categoryList.smoothScrollToPosition(selection);
							categoryList.setSelection(selection);
						}
					} else {
						handleCategoryPanelNavigation();
					}

				}
			} else {
				// Other keys keep the default handling.
				return super.onKeyDown(keyCode, event);
			}
		}


		return false;

	}

	@Override
	protected void onPause()
	{
		// Playback pauses but the player is kept, so onResume can continue it.
		super.onPause();
		ExoPlayer controller = player;
		if (controller != null && controller.getPlayWhenReady()) {
			player.setPlayWhenReady(false);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The clock re-posts itself every second until it is removed.
		refreshHandler.removeCallbacks(clockRunnable);
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		try {
			ExoPlayer controller = player;
			// Resumes only a player that still exists and hides the fullscreen guide; errors here
			// are ignored.
			if (controller != null) {
				controller.setPlayWhenReady(true);
				playerView.onResume();
				epgFullscreen.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}


	public class ChannelListTask extends AsyncTask<String, String, String>
	{

		/**
		 * Posts loadChannels for the given parent id to the main thread. onPostExecute is queued
		 * after it, so the groups are in channelItems2 when the adapter refreshes and the overlay
		 * hides.
		 */
		@Override
		protected String doInBackground(final String... urls)
		{

			runOnUiThread(new Runnable()
			{
				public void run()
				{
					loadChannels(urls[0]);
				}
			});

			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{
			loadingOverlay.setVisibility(View.GONE);
			channelAdapter2.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			// The adapter is cleared before the groups are appended.
			channelAdapter2.clear();
			super.onPreExecute();
		}
	}


	public class EpgDownloadTask extends AsyncTask<String, String, String>

	{

		/**
		 * Deletes the old epg.json first, then downloads the guide archive to downloadFile, which
		 * EpgFetchTask set before starting this task.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			File EPG = new File(cacheDir + "/epg.json");
			if(EPG.exists()) {
				EPG.delete();
			}
			app.downloadTo(params[0], downloadFile);

			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{
			new EpgExtractTask().execute();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			// The dots count the loading stage: one to three for the live steps, four to six for
			// the guide steps.
			hintLabel.setText(getString(R.string.loading)+"....");
			super.onPreExecute();

		}
	}

	public class EpgExtractTask extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			try {
				// An IOException is only printed; the chain goes on to parsing either way.
				app.extractArchive(downloadFile, cacheDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{
			// The archive is deleted and the source's hash stored as HASH, which onCreate reads as
			// accessToken on the next start.
			downloadFile.delete();
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putString("HASH", epgSource.getHash());
			editor.commit();

			new EpgParseTask().execute();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			hintLabel.setText(getString(R.string.loading)+".....");
			super.onPreExecute();
		}
	}

	public class EpgParseTask extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			try {
				// A JSON error leaves epgArray as it was, null on a first run; FavoritesSetupTask
				// starts anyway.
				epgJson = new JSONObject(app.fetchData("epg"));
				epgArray = epgJson.getJSONArray("epg");

			} catch (JSONException e) {
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{


			new FavoritesSetupTask().execute();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			hintLabel.setText(getString(R.string.loading)+"......");
			super.onPreExecute();
		}
	}

	public class LiveParseTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {

				// data[0].c_iptv becomes categoryArray, the channels, and data[0].b_iptv becomes
				// channelArray, the groups; a JSON error leaves them as they were.
				liveJson = new JSONObject(app.fetchData("live"));
				dataArray = liveJson.getJSONArray("data");
				dataJson = dataArray.getJSONObject(0);
				categoryArray = dataJson.getJSONArray("c_iptv");
				channelArray = dataJson.getJSONArray("b_iptv");

			} catch (JSONException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// The plain request is activeCode*accessKey*epg*accessToken, e.g. "A*U*epg*T". It is
				// encrypted with channelLogoUrl and deviceKey, query-encoded, and appended to
				// apiBaseUrl after "?".
				new EpgFetchTask().execute(apiBaseUrl + "?" + app.encodeQuery(Global.encrypt(activeCode + "*" + accessKey + "*" + "epg" + "*" + accessToken, channelLogoUrl, deviceKey)));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			hintLabel.setText(getString(R.string.loading)+"...");
			super.onPreExecute();
		}
	}

    public class EpgFetchTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Fetches the guide source description: a GET whose user agent is a random
                // five-digit number plus app.encodeBytes of activeCode. The reply goes through
                // app.decodeResponse, is decrypted with encodedActiveCode and categoryName and
                // parsed into epgSource. Any exception is swallowed, leaving update null.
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
                parseEpgSource(app.decrypt(data, encodedActiveCode, categoryName));
                publishProgress(result);

            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (epgSource.getUpdate() == null) { // the request or its reply failed
                Toast.makeText(getBaseContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The archive file is named by app.fileNameFor from the source URL, inside the app's
            // files folder.
            downloadFile = new File(getApplicationContext().getFilesDir().getPath() + "/" + app.fileNameFor(epgSource.getUrl()));

            // "no" means the guide JSON already on disk is reused. Any other value downloads it
            // again.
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

    public class LiveFetchTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Same request and decryption as EpgFetchTask, parsed into channelCollection.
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
                parseChannelSource(app.decrypt(data, encodedActiveCode, categoryName));
                publishProgress(result);

            } catch (Exception e) {

            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            if (channelCollection.getUpdate() == null) { // the request or its reply failed
                Toast.makeText(getBaseContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The live archive is named the same way from the live source URL.
            cacheFile = new File(getApplicationContext().getFilesDir().getPath() + "/" + app.fileNameFor(channelCollection.getUrl()));

            // update "no" reuses the live JSON on disk and goes straight to the guide request; any
            // other value downloads the live archive first.
            if(channelCollection.getUpdate().equals("no")){
                try {
                    liveJson=new JSONObject(app.readJson("live"));
                    dataArray=liveJson.getJSONArray("data");
                    dataJson=dataArray.getJSONObject(0);
                    categoryArray=dataJson.getJSONArray("c_iptv");
                    channelArray=dataJson.getJSONArray("b_iptv");
                } catch (JSONException e) {

                }
                try {
                    String data="";
                    // The guide query is activeCode*accessKey*epg*accessToken, encrypted and
                    // query-encoded as in LiveParseTask.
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

    public class LiveDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            hintLabel.setText(getString(R.string.loading) + ".");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The old live.json is removed once the new archive has arrived, so a stale file cannot
            // outlive a fresh download and a failed one keeps it.
            File file = new File(cacheDir + "/live.json");
            if (app.download(params[0], cacheFile) && file.exists()) {
                file.delete();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            new LiveExtractTask().execute();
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
                // An IOException is handed to onPostExecute, which tells it and closes the screen.
                app.extract(cacheFile, cacheDir);
            } catch (IOException e) {
                e.printStackTrace();
                return e.toString();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The archive is deleted whether or not extraction worked.
            cacheFile.delete();
            if (result != null) {
                Toast.makeText(getBaseContext(), R.string.catalogue_failed, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            new LiveParseTask().execute();
            super.onPostExecute(result);
        }
    }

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

            // Both branches add the Favorites row (-9999). With stored favorites the group list
            // comes from the store's cache through LoadChannelsTask; otherwise the groups with
            // parent "0" come from the JSON.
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
                new LoadChannelsTask().execute();
            } else {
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


    public class LoadEpgCursorTask extends AsyncTask<String, String, String[]> {
        @Override
        protected void onPreExecute() {
            // Clears the channel adapter and shows the overlay before the favorites load.
            epgAdapter.clear();
            loadingOverlay.setVisibility(View.VISIBLE);
        }

        @Override
        protected String[] doInBackground(final String... params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The favorites cursor gives, by column: 0 id, 1 name, 2 logo, 3 stream
                        // URL, 4 category id, 5 number, 6 replay id, 7 epg id, 8 stream type, 9
                        // archive days.
                        Cursor c = channelStore.getFavorites();
                        int total = 0;
                        while (c.moveToNext()) {
                            total++;

                            ChannelEntry channelEntry = new ChannelEntry();
                            channelEntry.setId(c.getString(0));
                            // Names are numbered from 1, as in the other channel lists.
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

                            // Replay id "ch0000" gets the transparent replay icon.
                            if (!c.getString(6).equals("ch0000")) {
                                channelEntry.setReplayIcon(R.drawable.replay);
                            } else {
                                {
                                    channelEntry.setReplayIcon(R.drawable.replay_trans);
                                }
                            }

                            Boolean value = channelStore.isChannelLocked(Integer.valueOf(c.getString(0)));
                            if (value) {
                                channelEntry.setLockIcon(R.drawable.lock_fully);
                            } else {
                                channelEntry.setLockIcon(R.drawable.lock_empty);
                            }

                            try {
                                for (int j = 0; j < epgArray.length(); j++) {

                                    JSONObject epgchannel = epgArray.getJSONObject(j);
                                    JSONObject epgchannel2 = new JSONObject();

                                    // the following entry holds the next programme, if there is one
                                    if (j < (epgArray.length() - 1)) {
                                        epgchannel2 = epgArray.getJSONObject(j + 1);
                                    } else {
                                        epgchannel2 = epgArray.getJSONObject(j);
                                    }

                                    // Guide rows match on ch equal to the favorite's id.
                                    if (epgchannel.getString("ch").equals(c.getString(0))) {
                                        Long currentTime = System.currentTimeMillis() / 1000;
                                        Long beginTime = Long.valueOf(epgchannel.getString("begintime"));
                                        Long endTime = Long.valueOf(epgchannel.getString("endtime"));
                                        if (currentTime >= beginTime && currentTime < endTime) {
                                            channelEntry.setNowTitle(epgchannel.getString("title"));
                                            channelEntry.setProgress(remainingPercent(String.valueOf(beginTime), String.valueOf(endTime)));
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
                        c.close();
                        // channelCount now bounds zapping through the favorites.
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
            // execute() with no arguments passes an empty array, so result is not null here and
            // the overlay hides.
            if (result != null) {
                loadingOverlay.setVisibility(View.GONE);
                epgAdapter.notifyDataSetChanged();
            }
        }
    }


    public class RefreshListTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {

            // loadEpgRows runs on the worker thread with the group id as its par filter;
            // onPostExecute refreshes the channel list.
            loadEpgRows(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
                epgAdapter.notifyDataSetChanged();


            super.onPostExecute(result);
        }
    }


    public class LoadChannelsTask extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
        }

        @SuppressLint({"UseCompatLoadingForDrawables", "UnsafeExperimentalUsageError", "NewApi", "SuspiciousIndentation"})
        @SuppressWarnings("ControlFlowStatementWithoutBraces")
        @Override
        protected String[] doInBackground(String... params) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        //-----------------------LOAD CATEGORY NAME----------------------//
                        Cursor cursor = channelStore.getCategories();
                        // Cached categories from the store: column 1 id, 2 name, 3 image, 4 type,
                        // 5 status, 8 lock flag. A row shows locked when the store locks its group
                        // or its flag is "1".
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

                            if (!channelStore.isGroupLocked(Integer.valueOf(cursor.getString(1))) && !item.getLockFlag().equals("1"))
                                item.setLockIcon(R.drawable.lock_empty);
                            else item.setLockIcon(R.drawable.lock_fully);

                            channelItems2.add(item);
                        }
                        cursor.close();
                        // categoryCount is the number of cached rows, the bound for the page
                        // jumps.
                        categoryCount = count;
                        //-----------------------LOAD CATEGORY NAME----------------------//
                    } catch (Exception ignored) {
                    }
                }
            });

            return params;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String[] results) {
            loadingOverlay.setVisibility(View.GONE);
            // The All Bouquet row (8888) is appended after the cached rows; results is the params
            // array, not null after execute().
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

    /**
     * Reacts to player events: buffering, ready, ended and error set the fullscreen labels and
     * overlays, and state and track changes rebuild the track buttons.
     */
    private class PlayerEventListener implements Player.Listener, MetadataOutput, MediaSourceEventListener {

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.Listener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

        }

        @Override
        public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.Listener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // 4: playback ended
            if (playbackState == 4) {
                // In fullscreen the row and guide show when the stream ends.
                if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
                    playerContainer.setVisibility(View.VISIBLE);
                    epgFullscreen.setVisibility(View.VISIBLE);
                }
            }
            // 2: buffering
            if (playbackState == 2) {
                // Buffering shows the overlay and the loading text in yellow; in fullscreen the
                // guide shows too.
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
                // Ready hides the overlay and turns the text green; in fullscreen the guide shows
                // and, with the row, hides after 5 seconds.
                mainLayout.setVisibility(View.GONE);
                bufferingInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_playing));
                bufferingInfoFullscreen.setTextColor(getResources().getColor(R.color.green));
                if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
                    epgFullscreen.setVisibility(View.VISIBLE);
                    epgFullscreen.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            epgFullscreen.setVisibility(View.GONE);
                            playerContainer.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            }
            // Runs on every state change, so the track buttons appear once the tracks are mapped.
            updateControls();
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            player.getPlayerError();
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Errors show the row and guide in fullscreen and a red failure text.
            if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
                playerContainer.setVisibility(View.VISIBLE);
                epgFullscreen.setVisibility(View.VISIBLE);
            }
            bufferingInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_play_failed));
            bufferingInfoFullscreen.setTextColor(getResources().getColor(R.color.rouge));
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            // Track changes rebuild the buttons, and trackGroups keeps the latest groups.
            TrackGroupArray newTrackGroups = player.getCurrentTrackGroups();
            updateControls();

            if (newTrackGroups != trackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    mappedTrackInfo.getTypeSupport(2);
                    mappedTrackInfo.getTypeSupport(1);
                }
                trackGroups = newTrackGroups;
            }
        }

        @Override
        public void onMetadata(Metadata metadata) {
            for (int i = 0; i < metadata.length(); i++) {
                Metadata.Entry entry = metadata.get(i);
                if (entry instanceof TextInformationFrame) {
                    TextInformationFrame textFrame = (TextInformationFrame) entry;
                }
            }
        }
    }

    public class EpgEntriesTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Clears the programmes adapter before the new day loads.
            groupAdapter.clear();
        }

        @Override
        protected String doInBackground(String... params) {
            // Fetches the channel's replay list from params[0] and keeps the entries whose day
            // label equals params[1], numbered from 1. pageIndex is set to the size of the whole
            // reply.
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
                    JSONObject d = new JSONObject(responseBody);
                    JSONArray array = d.getJSONArray("vbb");
                    pageIndex = array.length();
                    int index = 1;
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Day labels come from formatDate, so the filter matches the label the
                        // days list showed.
                        if (params[1].equals(formatDate(Long.valueOf(object.getString("begintime"))))) {
                            ReplayItem item = new ReplayItem();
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
            // A reply with entries opens the replay panel and, half a second later, focuses the
            // programmes list scrolled to the top.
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
            // Clears the days adapter before the new list loads.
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
                    // The placeholder never equals a formatDate label, so the first entry always
                    // starts a day.
                    String dateHolder = "00/00/0000";
                    categoryPosition = 0;
                    // one entry per distinct day
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Only a change from the previous entry's day starts a new one, so entries
                        // must come grouped by day; e.g. days Mon, Mon, Tue, Tue give two entries.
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
            if (categoryPosition != 0) {
                epgInfoReplay.setVisibility(View.VISIBLE);
                channelAdapter.notifyDataSetChanged();

                // With at least one day found, the first day's programmes load at once.
                new EpgEntriesTask().execute(new String[]{appToken + "/vbb.php?channel=" + currentCategory2, channelItems.get(0).getDate()});
                dateEpgReplay.setText(channelItems.get(0).getDate());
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
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis decides the direction, and a fling counts only past 100 px of
                // distance and 100 px/s of speed on that axis. E.g. 300 px upward at 800 px/s
                // calls onSwipeUp and plays the next channel.
                if (Math.abs(diffX) > Math.abs(diffY)) {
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
                // Exceptions are printed and the fling is not consumed.
                exception.printStackTrace();
            }
            return false;
        }
    }

    public class LiveIpTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            int ip = 0;
            // Reads the stored live value, or 0 when none is stored.
            if (app.containsKey("live")) ip = app.getIntValue("live");
            return ip;
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // The query is activeCode*accessKey*ip*N, e.g. "A*U*ip*0". It is encrypted with
                // channelLogoUrl and deviceKey, query-encoded and appended to apiBaseUrl after
                // "?".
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
            // The overlay stays up until the first group list has loaded.
            loadingOverlay.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

}
