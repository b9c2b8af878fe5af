/*
 * Plays the episodes of one series as a single ExoPlayer playlist in a fullscreen activity, and
 * records watch progress and history in AppStorage. onCreate reads the intent extras, fills the
 * episode list through LoadEpisodesTask, sorts it by numeric id, then calls preparePlayer, which
 * builds the player and one progressive source per episode and seeks to the item named by
 * SELECTED_ID. The episodes list and the playlist share indexes, and PlayerEventListener,
 * saveHistory and the back key all read episodes at the player's current item index. Progress is
 * written on position discontinuities and on the second back press. onPause and onResume stop
 * playback and restore it through the position field.
 */
package com.draritor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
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
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import helpers.TrackDialog;
import storage.AppStorage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import models.EpisodeItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * Fullscreen activity that plays the episodes of a series.
 */
public class VOD_player_serie_2_2 extends Activity
    implements View.OnClickListener, com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {
    /**
     * Receives player callbacks. It drives the buffering and name overlays, saves progress on
     * reason 0 and 1 in onPositionDiscontinuity, and rebuilds track buttons. Other callbacks are
     * empty or call the listeners' defaults.
     */
    private class PlayerEventListener implements Player.Listener, MetadataOutput, MediaSourceEventListener {

		    @Override
		    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		      // playback ended: show the track controls
		      if (playbackState == 4) {
                  showControls();
              }        
              
              // buffering: show the episode name
                if(playbackState == 2) {
                    bufferingLayout.setVisibility(View.VISIBLE);
                    // The name comes from episodes at the player's current item index, which only
                    // works because preparePlayer builds source i from episodes.get(i). The
                    // overlay shows the same text until the next buffering state replaces it.
                    movieNameView.setText(episodes.get(player.getCurrentMediaItemIndex()).getName());
                    movieNameLayout.setVisibility(View.VISIBLE);
                    // The runnable is posted on the overlay view itself, so it runs on the UI
                    // thread about 5000 ms later.
                    movieNameLayout.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             movieNameLayout.setVisibility(View.GONE);
                         }}, 5000);
            }
              // hide the buffering layout when ready
              if (playbackState == 3){
                  bufferingLayout.setVisibility(View.GONE);
            }
              // This runs after every state change, not only when ready, so the buttons are
              // rebuilt as soon as the track selector has mapped track info. buildTrackButtons
              // clears controlsLayout first, so repeated calls do not stack duplicate buttons.
              buildTrackButtons();
		    }
		  
		    @Override
		    public void onLoadCompleted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {}
		  
		    /**
		     * Left empty: a playback error changes no overlay and saves no progress from this
		     * listener.
		     */
		    @Override
		    // IF ERROR
		    public void onPlayerError(PlaybackException error) {
                }
		  
		    @Override
		    public void onLoadingChanged(boolean isLoading) {
		        Player.Listener.super.onLoadingChanged(isLoading);
		    }
		  
		    @Override
		    public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
		        MediaLoadData mediaLoadData) {}
		  
		    @Override
		    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
		        IOException error, boolean wasCanceled) {}
		  
		    @Override
		    public void onDownstreamFormatChanged(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
		        MediaLoadData mediaLoadData) {}
		  
		    @Override
		    public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo,
		        MediaLoadData mediaLoadData) {}

            @Override
            public void onTimelineChanged(Timeline timeline, int reason) {
                Player.Listener.super.onTimelineChanged(timeline, reason);
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                Player.Listener.super.onRepeatModeChanged(repeatMode);
            }
            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
            }

            /**
             * Each write goes through saveProgress, so a database failure is dropped. Both int
             * values are casts of long millisecond values read from player at the moment of the
             * callback. For example, a 45 minute item reports 2,700,000 ms, which fits easily in
             * an int.
             */
            @Override
            public void onPositionDiscontinuity(int reason) {
                // The earlier entry is found by subtracting one from the current item index, which
                // relies on episodes and the playlist sharing indexes.
                if (reason == 0){
                    // For reason 0, the entry before the current one is saved with its duration as both
                    // progress and duration, so it is stored as fully watched. For reason 1, the
                    // current entry is saved with its position as progress. Ids must parse as int.
                    saveProgress(Integer.parseInt(episodes.get(player.getCurrentMediaItemIndex()-1).getId()),(int) player.getDuration(),(int) player.getDuration());
                }
                  // Example: a seek to 600,000 ms in item 2 saves the id of episodes.get(2) with
                  // 600,000 as progress and that item's duration.
                  if (reason == 1) {
                      saveProgress(Integer.parseInt(episodes.get(player.getCurrentMediaItemIndex()).getId()),(int) player.getCurrentPosition(),(int) player.getDuration());
                  }
                player.getPlayerError();
            }
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {
                Player.Listener.super.onPlaybackParametersChanged(parameters);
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
		  
		    @Override
		    public void onTracksChanged(Tracks tracks) {
		      // The groups are read from the player, not from the tracks argument, so the
		      // comparison below uses the same kind of object that was stored last time.
		      TrackGroupArray trackGroups = player.getCurrentTrackGroups();
		      buildTrackButtons();
		      // This is a reference comparison. A new TrackGroupArray object replaces the stored one even if
		      // its contents are equal.
		      if (trackGroups != VOD_player_serie_2_2.this.trackGroups) {
		        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
		        if (mappedTrackInfo != null) {
		          mappedTrackInfo.getTypeSupport(2);
		          mappedTrackInfo.getTypeSupport(1);
		        }
		        // The stored value is what the next callback compares against. preparePlayer
		        // resets it to null whenever it builds a player.
		        VOD_player_serie_2_2.this.trackGroups = trackGroups;
		      }
            }
    }

    /**
     * Set once in onCreate. preparePlayer attaches each new player to it.
     */
    private PlayerView playerView;
    /**
     * Holds the audio and subtitle buttons that buildTrackButtons creates. onClick acts only on
     * views whose parent is this layout.
     */
    private LinearLayout controlsLayout;
    private DataSource.Factory dataSourceFactory;
    private ExoPlayer player;

    /**
     * Built once for each player inside preparePlayer. Later prepare calls reuse it, and
     * releasePlayer clears it.
     */
    private MediaSource mediaSource;
    /**
     * Created together with each player and cleared by releasePlayer. Both buildTrackButtons and
     * onClick read its current mapped track info.
     */
    private DefaultTrackSelector trackSelector;
    private TrackGroupArray trackGroups;
    /**
     * Built in onCreate before preparePlayer, which applies it to each new track selector.
     */
    private DefaultTrackSelector.Parameters trackSelectionParameters;

    /**
     * Called by the resume and start buttons right after they turn the controller back on.
     */
    private void hideControls(){
        controlsLayout.setVisibility(View.GONE);
    }
    Global app ;
    RelativeLayout infoLayout;
    String activeCode;
    RelativeLayout bufferingLayout,resumeLayout,movieNameLayout;
    ProgressBar errorProgress;
    TextView errorMessage, movieNameView;
    Button resumeButton,startButton;

    /**
     * Being static, these are shared by every instance of this class, and each onCreate overwrites
     * them from the intent extras.
     */
    static String streamHost, streamKey, streamIv, clientIp;
    String packId, packName, packLogo, packParent, packType, packMain, packPoster, packRate, packDescription, packActors, packThumb;
    String episodeId, episodeName, parentId, channel, genre, description, actors, date, dateAdded, logo, thumb, trailer, rate, language;
    /**
     * A string holding a playlist position. preparePlayer parses it as an int and seeks to that
     * item, so it must be a valid index into the sorted episodes.
     */
    String selectedId;
    /**
     * Filled by LoadEpisodesTask and sorted by numeric id in onCreate. Its order must match the
     * order of the sources built in preparePlayer.
     */
    ArrayList<EpisodeItem> episodes;
    int counter = 0;
    Boolean complete = Boolean.FALSE;

    /**
     * The episodeId argument is used twice: to build the user agent string, and to look up saved
     * progress. The item that actually plays comes from selectedId.
     */
    private void preparePlayer(String episodeId) {

        // Everything up to the closing brace runs only when no player exists. The seek and the prepare
        // call after it run on every call, reusing the existing mediaSource.
        if (player == null) {
            // With activeCode A, clientIp B and episodeId 17, this gives "A*B*17".
            String movieUrl= activeCode+"*"+clientIp+"*"+episodeId;
            // The value passed as the application name part is whatever app.randomNumber(10000,
            // 99999) returns, followed by Global.encodeBytes of the UTF-8 bytes of movieUrl.
            String userAgent = Util.getUserAgent(getBaseContext(),app.randomNumber(10000, 99999)+Global.encodeBytes(movieUrl.getBytes(StandardCharsets.UTF_8)));
            DefaultHttpDataSource.Factory httpDataSourceFactory =
                Global.httpSource(userAgent);
            // Every ProgressiveMediaSource built below takes its data through this factory, so all
            // episodes share the same user agent and HTTP settings.
            this.dataSourceFactory = new DefaultDataSourceFactory(getBaseContext(), null, httpDataSourceFactory);
              
            AdaptiveTrackSelection.Factory trackSelectionFactory;
            {
                trackSelectionFactory = new AdaptiveTrackSelection.Factory();
            }
            DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(this);

            // A fresh selector is created for each player. It gets the parameters built in
            // onCreate, so track choices made in a dialog do not carry over to a player built
            // later.
            trackSelector = new DefaultTrackSelector(this, trackSelectionFactory);
              trackSelector.setParameters(trackSelectionParameters);
            // Clearing this makes the first onTracksChanged of a new player count as a change.
            trackGroups = null;

            player = new ExoPlayer.Builder(/* context= */ this, renderersFactory).setTrackSelector(trackSelector).build();
              player.addListener(new Player.Listener(){
                    @Override
                    public void onSurfaceSizeChanged(int width, int height) { Player.Listener.super.onSurfaceSizeChanged(width, height); }
                    @Override
                    public void onRenderedFirstFrame() { Player.Listener.super.onRenderedFirstFrame(); }
                    @Override
                    public void onVideoSizeChanged(VideoSize videoSize) {}
                });
                // This is the listener that drives the overlays, progress saving and track
                // buttons. It is added only here, once for each player.
                player.addListener(new PlayerEventListener());
              // With no saved progress, playback starts at once. Otherwise the player is held with
              // setPlayWhenReady(false), and the resume layout is shown with the controller disabled, so the user
              // must choose resume or start over.
              if (db.countProgress(episodeId)==0){
                  player.setPlayWhenReady(true);
              }else{
                  // If several rows match, the loop leaves position at the value from the last
                  // row. Column 2 must hold a string that Long.parseLong accepts. The value is
                  // applied later, by the seekTo(position) in onResume.
                  Cursor cursor = db.getProgress(episodeId);
                  while (cursor.moveToNext()) {
                      position = Long.parseLong(cursor.getString(2));}
                  cursor.close();
                  player.setPlayWhenReady(false);
                  resumeLayout.setVisibility(View.VISIBLE);
                  playerView.setUseController(false);
              }


            // EventLogger writes player events to the Android log, and the track selector lets it
            // include track details.
            player.addAnalyticsListener(new EventLogger(trackSelector));
            playerView.setPlayer(player);

                // Source i is built from episodes.get(i), so playlist positions line up with list
                // indexes. Other code relies on this when it uses the current item index to index episodes, so
                // the two must never be reordered independently.
                MediaSource[] mediaSources = new MediaSource[episodes.size()];
                // Example: with three episodes, sources 0, 1 and 2 use the URLs of episodes 0, 1
                // and 2 in their sorted order.
                for(int i=0; i<episodes.size();i++){
                    mediaSources[i] = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(episodes.get(i).getUrl()));
                }
                // A single episode is used as its own source. Any other count is wrapped in a ConcatenatingMediaSource
                // over the whole array.
                if(episodes.size()==1){ mediaSource = mediaSources[0]; }
                else {  mediaSource = new ConcatenatingMediaSource(mediaSources);}
        // Added inside the player == null block, so only one of these is attached to each player.
        // Most overrides only call the interface defaults.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
                AnalyticsListener.super.onAudioSessionIdChanged(eventTime, audioSessionId);
            }

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                AnalyticsListener.super.onPlayerStateChanged(eventTime, playWhenReady, playbackState);
            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded, long bitrateEstimate) {
            }

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
                AnalyticsListener.super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
            }

            @Override
            public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
                AnalyticsListener.super.onDrmSessionManagerError(eventTime, error);
            }

            @Override
            public void onDrmSessionAcquired(EventTime eventTime) {
                AnalyticsListener.super.onDrmSessionAcquired(eventTime);
            }

            @Override
            public void onDrmKeysRestored(EventTime eventTime) {
                AnalyticsListener.super.onDrmKeysRestored(eventTime);
            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
            }

            @Override
            public void onDrmSessionReleased(EventTime eventTime) {
                AnalyticsListener.super.onDrmSessionReleased(eventTime);
            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                AnalyticsListener.super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
            }

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
                AnalyticsListener.super.onDroppedVideoFrames(eventTime, droppedFrames, elapsedMs);
            }

            @Override
            public void onDrmKeysRemoved(EventTime eventTime) {
                AnalyticsListener.super.onDrmKeysRemoved(eventTime);
            }

            @Override
            public void onShuffleModeChanged(EventTime eventTime, boolean shuffleModeEnabled) {
                AnalyticsListener.super.onShuffleModeChanged(eventTime, shuffleModeEnabled);
            }

            @Override
            public void onLoadingChanged(EventTime eventTime, boolean isLoading) {
                AnalyticsListener.super.onLoadingChanged(eventTime, isLoading);
            }

            @Override
            public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {
                AnalyticsListener.super.onRepeatModeChanged(eventTime, repeatMode);
            }

            @Override
            public void onPlayerError(EventTime eventTime, PlaybackException error) {
                AnalyticsListener.super.onPlayerError(eventTime, error);
            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
            }

            @Override
            public void onTimelineChanged(EventTime eventTime, int reason) {
                AnalyticsListener.super.onTimelineChanged(eventTime, reason);
            }

            @Override
            public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {
                AnalyticsListener.super.onPlaybackParametersChanged(eventTime, playbackParameters);
            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int reason) {
                AnalyticsListener.super.onPositionDiscontinuity(eventTime, reason);
            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                AnalyticsListener.super.onVideoSizeChanged(eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }

            @Override
            public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {
                AnalyticsListener.super.onSurfaceSizeChanged(eventTime, width, height);
            }

            @Override
            public void onDrmKeysLoaded(EventTime eventTime) {
                AnalyticsListener.super.onDrmKeysLoaded(eventTime);
            }

            @Override
            public void onSeekStarted(EventTime eventTime) {
                AnalyticsListener.super.onSeekStarted(eventTime);
            }

            @Override
            public void onAudioUnderrun(EventTime eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
                AnalyticsListener.super.onAudioUnderrun(eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
            }

            @Override
            public void onMetadata(EventTime eventTime, Metadata metadata) {
                AnalyticsListener.super.onMetadata(eventTime, metadata);
            }

            // Left empty. Track changes are handled by PlayerEventListener.onTracksChanged.
            @Override
            public void onTracksChanged(EventTime eventTime, Tracks tracks) {
            }

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {
                AnalyticsListener.super.onDownstreamFormatChanged(eventTime, mediaLoadData);
            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
                AnalyticsListener.super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
            }


        });
        }

      // -9223372036854775807L marks an unset start position
      player.seekTo(Integer.parseInt(selectedId), C.TIME_UNSET);
      // With resetPosition and resetState both false, the item and position set by the seek just
      // above survive preparation. Playback starts or waits according to the playWhenReady value
      // set earlier.
      player.prepare(mediaSource, false, false);
        // If no mapped track info exists yet, this leaves controlsLayout empty. onTracksChanged
        // rebuilds it later.
        buildTrackButtons();
    }

    /**
     * The null check makes a second call harmless. The back key path releases the player and then
     * calls finish, and the onDestroy that follows calls this again, which does nothing. Clearing
     * the fields makes the next preparePlayer call build everything anew.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }
    /**
     * Created in onCreate. All progress, history and resume lookups go through it.
     */
    AppStorage db ;
    SharedPreferences prefs;
    String movieName,movieTemps;

    /**
     * Milliseconds. Starts at 0. It is set from saved progress in preparePlayer, refreshed in
     * onPause, and used by every seek in onResume.
     */
    long position;
    // SAVE WATCHING DURATION TO THE DATABASE
    private void saveProgress(int id, int progress, int duration) {
        try{
            db.updateProgress(id, progress, duration);
        } catch (Exception e){}
    }
 
    // SAVE USER HISTORY PROGRESS
    private void saveHistory (int id, int progress, int duration){
        try{
            // History is written only when player.getCurrentPosition() exceeds 5*1000 = 5000. Below that, neither
            // the progress nor the history rows are touched.
            if (player.getCurrentPosition()>5*1000){
                db.updateProgress(id, progress, duration);
                    // The episode fields come from episodes at the current item index, but trailer
                    // and rate come from the intent extras, and the last two arguments are always
                    // null.
                    db.addEpisodeHistory(
                        episodes.get(player.getCurrentMediaItemIndex()).getId(),
                        episodes.get(player.getCurrentMediaItemIndex()).getName(),
                        episodes.get(player.getCurrentMediaItemIndex()).getParent(),
                        episodes.get(player.getCurrentMediaItemIndex()).getUrl(),
                        episodes.get(player.getCurrentMediaItemIndex()).getGenre(),
                        episodes.get(player.getCurrentMediaItemIndex()).getDescription(),
                            episodes.get(player.getCurrentMediaItemIndex()).getActors(),
                                episodes.get(player.getCurrentMediaItemIndex()).getDate(),
                                    episodes.get(player.getCurrentMediaItemIndex()).getDateAdded(),
                                        episodes.get(player.getCurrentMediaItemIndex()).getLogo(),
                                            episodes.get(player.getCurrentMediaItemIndex()).getThumb(),
                            trailer,rate,null,null);
                db.addPackHistory(packId,packName,packLogo,packThumb,packType,packParent,packMain,packPoster,packRate,packDescription,packActors);
            }} catch (Exception e){}

    }

    @Override
    public void onClick(View view) {
        // Only the buttons built by buildTrackButtons have controlsLayout as their parent. Clicks
        // on the root view and on other views do nothing here.
        if (view.getParent() == controlsLayout) {
              MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                CharSequence title = ((Button) view).getText();
                // buildTrackButtons stored the renderer index as the tag, so this unboxes it and
                // passes it to the dialog and to getRendererType.
                int rendererIndex = (int) view.getTag();
                int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
                // adaptive selection for video renderers, or audio ones when there is no video track
                boolean allowAdaptiveSelections =
                    rendererType == 2
                        || (rendererType == 1
                            && mappedTrackInfo.getTypeSupport(2)
                                == 0);
                // The view in the pair's second element is configured before the dialog in its
                // first element is shown, so both settings are in place when it opens.
                Pair<AlertDialog, TrackSelectionView> dialogPair =
                    TrackDialog.getDialog(this, title, trackSelector, rendererIndex);
                dialogPair.second.setShowDisableOption(true);
                dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                dialogPair.first.show();
            }
        }
    }

    /**
     * The steps run in a fixed order. Views and extras are read first, then the track parameters,
     * then the episodes are loaded and sorted, and preparePlayer comes last, because it reads all
     * of these. The resume and start listeners use player, which preparePlayer has just created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod_player_2);

        // The cast succeeds only if the application object is a Global.
        app =(Global)getApplicationContext();
        infoLayout =findViewById(R.id.vod_layout_info);
        db = new AppStorage(this);
        prefs=getSharedPreferences("MyPrefsNew", 0);
        movieName = prefs.getString("MOVIE_NAME", null);
        movieTemps = prefs.getString("MOVIE_TEMPS", null);
        movieNameView = findViewById(R.id.movie_name);
        movieNameLayout = findViewById(R.id.vod_layout_movie_name);
        bufferingLayout = findViewById(R.id.relative_layout_buffering_vod);
        errorProgress = findViewById(R.id.progressBar_error_vod);
        errorMessage =findViewById(R.id.progressBar_error_message_vod);
        resumeLayout = findViewById(R.id.vod_layout_btn_reprendre);
        resumeButton = findViewById(R.id.vod_button_reseme);
        startButton = findViewById(R.id.vod_button_start);
        Intent intent = getIntent();
        // Each extra is read through getExtras(), so the activity must be started with extras.
        // Bundle.getString returns null for any key that is absent.
        packId=intent.getExtras().getString("GLOBAL_PACK_ID");
        packName=intent.getExtras().getString("GLOBAL_PACK_NAME");
        packLogo =intent.getExtras().getString("GLOBAL_PACK_LOGO");
        packParent =intent.getExtras().getString("GLOBAL_PACK_PARENT");
        packType =intent.getExtras().getString("GLOBAL_PACK_TYPE");
        packMain =intent.getExtras().getString("GLOBAL_PACK_MAIN");
        packPoster =intent.getExtras().getString("GLOBAL_PACK_AFFICH");
        packRate =intent.getExtras().getString("GLOBAL_PACK_RATE");
        packDescription =intent.getExtras().getString("GLOBAL_PACK_DESCRIPTION");
        packActors =intent.getExtras().getString("GLOBAL_PACK_ACTORS");
        packThumb =intent.getExtras().getString("GLOBAL_PACK_THUMB");
        episodeId=intent.getExtras().getString("ID");
        episodeName=intent.getExtras().getString("NAME");
        parentId = intent.getExtras().getString("PARENT");
        channel =intent.getExtras().getString("CH");
        genre =intent.getExtras().getString("GENRE");
        description =intent.getExtras().getString("DESC");
        actors =intent.getExtras().getString("ACTORS");
        date =intent.getExtras().getString("DATE");
        dateAdded =intent.getExtras().getString("DATEA");
        logo =intent.getExtras().getString("LOGO");
        thumb =intent.getExtras().getString("THUMB");
        trailer =intent.getExtras().getString("TRAILER");
        rate =intent.getExtras().getString("RATE");
        language =intent.getExtras().getString("LANG");
        selectedId = intent.getExtras().getString("SELECTED_ID");
        activeCode = intent.getExtras().getString("ACTIVECODE");
        streamHost = intent.getExtras().getString("SH");
        streamKey = intent.getExtras().getString("SK");
        streamIv = intent.getExtras().getString("SI");
        clientIp = intent.getExtras().getString("IP");

        // onClick ignores this view unless its parent is controlsLayout.
        View rootView = findViewById(R.id.root);
        rootView.setOnClickListener(this);
        controlsLayout = findViewById(R.id.controls_root);

        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);

        // The parameters must exist before preparePlayer runs, because it passes them to
        // trackSelector.setParameters.
        trackSelectionParameters = new DefaultTrackSelector.Parameters.Builder(this).build();
        episodes = new ArrayList<EpisodeItem>();
        // The episodes are loaded once, before the playlist is built, and sorted as Series_classic_ sorts
        // them, so SELECTED_ID (a position in its list) is the same episode here.
        new LoadEpisodesTask().doInBackground();
        // Integer.valueOf throws on an id that is not numeric. The ids are compared as numbers, so
        // "10", "9" and "2" sort as 2, 9, 10 rather than in text order.
        Collections.sort(episodes, new Comparator<EpisodeItem>() {
            @Override
            public int compare(EpisodeItem s1, EpisodeItem s2) {
                return Integer.valueOf(s1.getId()).compareTo(Integer.valueOf(s2.getId()));
            }
        });
         // Start the playback.
        preparePlayer(episodeId);
        //enable resume button
        resumeButton.setOnClickListener(new View.OnClickListener() {
            // There is no seek here. The player stays where onResume put it, which is the saved
            // position read in preparePlayer.
            @Override
            public void onClick(View v) {
                player.setPlayWhenReady(true);
                resumeLayout.setVisibility(View.GONE);
                playerView.setUseController(true);
                hideControls();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeking to 0 before setPlayWhenReady(true) is what makes this start over. The resume button
                // keeps the current position.
                player.seekTo(0);
                player.setPlayWhenReady(true);
                resumeLayout.setVisibility(View.GONE);
                playerView.setUseController(true);
                hideControls();
            }
        });
    }
    /**
     * Set by the first back press and cleared 3000 ms later by a posted runnable. If it is still
     * true when back is pressed again, the activity exits.
     */
    boolean backPressedOnce =false;
    /**
     * ENTER, DPAD_CENTER and MENU are consumed. BACK and every other key return false without
     * calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Confirm keys show the name overlay for 5000 ms, switch the controller back on (the
    	// resume layout may have turned it off), and show it.
    	if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER ){
    		movieNameLayout.setVisibility(View.VISIBLE);
            movieNameLayout.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     movieNameLayout.setVisibility(View.GONE);
                 }}, 5000);
            playerView.showController();
            playerView.setUseController(true);
            return true;
    	}else if (keyCode==KeyEvent.KEYCODE_MENU ){
            movieNameLayout.setVisibility(View.VISIBLE);
            movieNameLayout.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     movieNameLayout.setVisibility(View.GONE);
                 }}, 5000);
            // MENU shows the name and calls playerView.showController(), but leaves the controller setting
            // unchanged.
            playerView.showController();
            return true;
    	}else if (keyCode == KeyEvent.KEYCODE_BACK){
            // An open info panel absorbs the press: the first back only closes it and does not arm
            // the exit flag.
            if(infoLayout.getVisibility()==View.VISIBLE){
                infoLayout.setVisibility(View.GONE);
            }else {
                // Example: presses at 0 s and 2 s exit, because the flag is still set. Presses at
                // 0 s and 4 s show the toast twice, because the flag was cleared at 3 s.
                if(backPressedOnce==false){
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.press_back_again_to_return), Toast.LENGTH_LONG).show();
                    backPressedOnce=true;
                    // movieNameLayout is only used here as a handle for posting a delayed runnable
                    // to the UI thread.
                    movieNameLayout.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 backPressedOnce=false;
                             }}, 3000);
                }else{
                    // History is saved before releasePlayer, because it reads player.getCurrentPosition(),
                    // player.getDuration() and player.getCurrentMediaItemIndex(), which are unavailable once player is null.
                    saveHistory(Integer.parseInt(episodes.get(player.getCurrentMediaItemIndex()).getId()),(int) player.getCurrentPosition(),(int) player.getDuration());
                    releasePlayer();
                    finish();
                }
            }
            return false;
    	}
		return false ;
       
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // position is refreshed whether playing or paused, so onResume seeks back to where
            // the user left.
            position=player.getCurrentPosition();
        	// Pausing here leaves playWhenReady false. The onResume that follows sees false, seeks
        	// to position and stays paused, so a user who was watching returns to a paused player.
        	if (player.getPlayWhenReady() == true) {
              player.setPlayWhenReady(false);
            } 
        } 
       
    }
    /**
     * Releases the player before the superclass teardown, so no player outlives the activity.
     */
    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
    /**
     * The track buttons follow the player controller: they appear and disappear whenever the
     * controller does.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        controlsLayout.setVisibility(visibility);
    }
    private void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Clears the layout first and rebuilds it from the current mapped track info. An early return
     * leaves it empty. Example: if renderer 1 is audio and renderer 2 is text and both have
     * groups, two buttons are added with tags 1 and 2, and a video renderer is skipped.
     */
    private void buildTrackButtons() {
        controlsLayout.removeAllViews();
        if (player == null) {
            return;
        }
          MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
          return;
        }
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                Button trackButton = new Button(this);
                int label;
                // The renderer type comes from the player, while the groups come from the mapped
                // track info. Both use the same renderer index i.
                int trackType = player.getRendererType(i);
                // 1 = audio renderer, 3 = subtitle renderer
                if (trackType == 1) {
                    label = R.string.DB_List_epg_player_exo_java_btn_audio;
                } else if (trackType == 3) {
                    label = R.string.DB_List_epg_player_exo_java_btn_s_titre;
                } else {
                    continue;
                }
                trackButton.setText(label);
                trackButton.setTag(i);
                trackButton.setOnClickListener(this);
                controlsLayout.addView(trackButton);
            }
        }
    }
     // loads the episodes of this series
     public class LoadEpisodesTask extends AsyncTask<String, String, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            try {
                      // The stored "serie" data must be a JSON object whose "data" array starts
                      // with an object holding a "c_ser" array.
                      JSONObject jsonObjLive = new JSONObject(app.getData("serie"));
                    //JSON Array
                    JSONArray arr = jsonObjLive.getJSONArray("data").getJSONObject(0).getJSONArray("c_ser");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // keep only the episodes of this series
                        if (obj.getString("parent").equals(parentId)){
                            // The key is the first 32 characters and the iv the first 16
                            // characters of Global.hash over the decoded SK and SI extras,
                            // lowercased. substring throws if the hash is shorter.
                            String keyss = Global.hash(app.decode(streamKey)).substring(0,32).toLowerCase();
                            String iv =  Global.hash(app.decode(streamIv)).substring(0,16).toLowerCase();
                            String media_url=null;
                            try {
                                // The URL is streamHost followed by the encoded ciphertext of
                                // "id*activeCode". If an UnsupportedEncodingException is thrown,
                                // media_url stays null and the episode is still added.
                                media_url=streamHost+app.encode(Global.encrypt(obj.getString("id")+"*"+activeCode, keyss, iv));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            EpisodeItem episode = new EpisodeItem();
                            episode.setId(obj.getString("id"));
                            // Example: ep_num "3" and ep_name "Pilot" give the name "3- Pilot".
                            episode.setName(obj.getString("ep_num")+ "- "+obj.getString("ep_name"));
                            episode.setParent(obj.getString("parent"));
                            episode.setUrl(media_url);
                            episode.setLang(obj.getString("lang"));
                            episode.setGenre(obj.getString("genre"));
                            episode.setDescription(obj.getString("desc"));
                            episode.setActors(obj.getString("actors"));
                            episode.setDate(obj.getString("date"));
                            episode.setDateAdded(obj.getString("datea"));
                            episode.setLogo(obj.getString("logo"));
                            episode.setThumb(obj.getString("thumb"));
                            episodes.add(episode);
                        }
                    }

            } catch (JSONException ex) {
                String error3 = ex.getLocalizedMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
        }
    }
    
    /**
     * The first onResume after onCreate is what applies the saved position read in preparePlayer:
     * the player was held paused there, so the else branch seeks to that position and keeps it
     * paused until a button is pressed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // Both branches seek to position. player.getPlayWhenReady() decides only whether setPlayWhenReady(true) or (false)
            // follows.
            if (player.getPlayWhenReady() == true) {
                player.seekTo(position);
                player.setPlayWhenReady(true);
            }else {
                player.seekTo(position);
                player.setPlayWhenReady(false);
            }
        }else{
            player.seekTo(position);
            player.setPlayWhenReady(false);
        }
        
    }

}
