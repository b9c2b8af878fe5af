package com.draritor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b4.m_2;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import d4.g_2;
import d4.h0_2;
import d4.n_2;
import d4.q_2;
import d4.z_2;

import storage.AppStorage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import k3.a0_2;
import k3.h_2;
import k3.i0_2;
import k3.j0_2;
import k3.o_2;
import k3.x_2;

import models.EpisodeItem;

import n3.d_2;

import o4.e_2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r4.p_2;
import r4.r_2;

/**
 * Fullscreen activity that plays the episodes of a series.
 */
public class VOD_player_serie_2_2 extends Activity
    implements View.OnClickListener, com.google.android.exoplayer2.ui.PlayerControlView.VisibilityListener {
    /**
     * Receives player callbacks. It drives the buffering and name overlays, saves progress on
     * reason 0 and 1 in g, and rebuilds track buttons. Other callbacks are empty or forwarded to
     * k3.z_2.
     */
    private class PlayerEventListener implements a0_2.a_2, z3.e_2, z_2{

		    /**
		     * The state checks are independent. buildTrackButtons runs on every call, whatever the
		     * state.
		     */
		    @Override
		    public void e(boolean playWhenReady, int playbackState) {
		      // playback ended: show the track controls
		      if (playbackState == 4) {
                  showControls();
              }        
              
              // buffering: show the episode name
                if(playbackState == 2) {
                    bufferingLayout.setVisibility(View.VISIBLE);
                    movieNameView.setText(episodes.get(player.M()).getName());
                    movieNameLayout.setVisibility(View.VISIBLE);
                    // Each buffering event posts its own hide after 5000 ms, and earlier posts
                    // still run.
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
              buildTrackButtons();
		    }
		  
		    @Override
		    public void J(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {}
		  
		    @Override
		    // IF ERROR
		    public void p(k3.i_2 error) {
                }
		  
		    @Override
		    public void C(boolean isLoading) {
		        k3.z_2.f(this, isLoading);
		    }
		  
		    @Override
		    public void i(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo,
		        z_2.c_2 mediaLoadData) {}
		  
		    @Override
		    public void H(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData,
		        IOException error, boolean wasCanceled) {}
		  
		    @Override
		    public void m(int windowIndex, q_2.a_2 mediaPeriodId,
		        z_2.c_2 mediaLoadData) {}
		  
		    @Override
		    public void F(int windowIndex, q_2.a_2 mediaPeriodId, z_2.b_2 loadEventInfo,
		        z_2.c_2 mediaLoadData) {}
		  
		    @Override
		    public void E(int windowIndex, q_2.a_2 mediaPeriodId) {}

            @Override
            public void l(int windowIndex, q_2.a_2 mediaPeriodId) {

            }

            @Override
            public void j(int windowIndex, q_2.a_2 mediaPeriodId) {

            }

            @Override
            public void A(j0_2 timeline, Object manifest, int reason) {
                k3.z_2.g(this, timeline, manifest, reason);
            }

            @Override
            public void c(int repeatMode) {
                k3.z_2.d(this, repeatMode);
            }
            @Override
            public void f(boolean shuffleModeEnabled) {
                k3.z_2.a(this, shuffleModeEnabled);
            }

            @Override
            public void g(int reason) {
                if (reason == 0){
                    // For reason 0, the entry before player.M() is saved with player.F() as both
                    // progress and duration, so it is stored as fully watched. For reason 1, the
                    // current entry is saved with player.S() as progress. Ids must parse as int.
                    saveProgress(Integer.parseInt(episodes.get(player.M()-1).getId()),(int) player.F(),(int) player.F());
                }
                  if (reason == 1) {
                      saveProgress(Integer.parseInt(episodes.get(player.M()).getId()),(int) player.S(),(int) player.F());
                  }
                // This runs for every reason, not only 0 and 1.
                player.u();
            }
            @Override
            public void d(x_2 parameters) {
                k3.z_2.b(this, parameters);
            }
		  
            @Override
            public void o() {
                k3.z_2.e(this);
            }
		  
            @Override
            public void u(z3.a_2 metadata) {
              for (int i = 0; i < metadata.b(); i++) {
                    z3.a_2.b_2 entry = metadata.a(i);
                    if (entry instanceof m_2) {
                      m_2 textFrame = (m_2) entry;
                }
              }
            }
		  
		    @Override
		    public void q(h0_2 trackGroups,
		        o4.g_2 trackSelections) {
		      buildTrackButtons();
		      // This is a reference comparison. A new h0_2 object replaces the stored one even if
		      // its contents are equal.
		      if (trackGroups != VOD_player_serie_2_2.this.trackGroups) {
		        e_2.a_2 mappedTrackInfo = trackSelector.g();
		        if (mappedTrackInfo != null) {
		          mappedTrackInfo.h(2);
		          mappedTrackInfo.h(1);
		        }
		        VOD_player_serie_2_2.this.trackGroups = trackGroups;
		      }
            }
    }

    private PlayerView playerView;
    private LinearLayout controlsLayout;
    private r4.i_2.a_2 dataSourceFactory;
    private i0_2 player;

    private q_2 mediaSource;
    private o4.c_2 trackSelector;
    private h0_2 trackGroups;
    private o4.c_2.d_2 trackSelectionParameters;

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

    static String streamHost, streamKey, streamIv, clientIp;
    String packId, packName, packLogo, packParent, packType, packMain, packPoster, packRate, packDescription, packActors, packThumb;
    String episodeId, episodeName, parentId, channel, genre, description, actors, date, dateAdded, logo, thumb, trailer, rate, language;
    String selectedId;
    ArrayList<EpisodeItem> episodes;
    int counter = 0;
    Boolean complete = Boolean.FALSE;

    private void preparePlayer(String episodeId) {

        // Everything up to the closing brace runs only when no player exists. The seek and the v0
        // call after it run on every call, reusing the existing mediaSource.
        if (player == null) {
            // The three values are joined with "*", so none of them can contain "*" without making
            // the joined string ambiguous to split.
            String movieUrl= activeCode+"*"+clientIp+"*"+episodeId;
            // The URL text is a random five-digit number (10000 to 99999) followed by the encoded
            // bytes of movieUrl. The number is prepended after encoding, so it is not part of the
            // encoded payload. For example, "code*ip*42" might become "57310" plus the encoding of
            // those UTF-8 bytes.
            String Links =s4.i0_2.I(getBaseContext(),app.randomNumber(10000, 99999)+Global.encodeBytes(movieUrl.getBytes(StandardCharsets.UTF_8)));
            r_2 httpDataSourceFactory =
                new r_2(Links, null,8000,8000,true);
            this.dataSourceFactory = new p_2( getBaseContext(), null, httpDataSourceFactory);
              
            o4.a_2.a_3 trackSelectionFactory;
            {
                trackSelectionFactory = new o4.a_2.a_3();
            }
            h_2 renderersFactory =
                new h_2(this,null);

            trackSelector = new o4.c_2(trackSelectionFactory);
              trackSelector.K(trackSelectionParameters);
            // Clearing this makes the first q callback of a new player count as a change.
            trackGroups = null;

            player = k3.j_2.c(/* context= */ this, renderersFactory, trackSelector);
              player.s(new t4.i_2(){
                    @Override
                    public void D(int width, int height) { t4.h_2.b(this, width, height); }
                    @Override
                    public void n() { t4.h_2.a(this); }
                    @Override
                    public void b(int audioSession, int sampleRate, int channelCount, float volume) {}
                });
                player.m(new PlayerEventListener());
              // With no saved progress, playback starts at once. Otherwise the player is held with
              // e(false), and the resume layout is shown with the controller disabled, so the user
              // must choose resume or start over.
              if (db.countProgress(episodeId)==0){
                  player.e(true);
              }else{
                  Cursor cursor = db.getProgress(episodeId);
                  // The loop keeps column 2 of the last row. That column must hold an integer as
                  // text, or parseLong throws. If the cursor is empty, position keeps its earlier
                  // value.
                  while (cursor.moveToNext()) {
                      position = Long.parseLong(cursor.getString(2));}
                  cursor.close();
                  player.e(false);
                  resumeLayout.setVisibility(View.VISIBLE);
                  playerView.setUseController(false);
              }


            player.q0(new s4.j_2(trackSelector));
            playerView.setPlayer(player);

                // Source i is built from episodes.get(i), so playlist positions line up with list
                // indexes. Other code relies on this when it uses player.M() to index episodes, so
                // the two must never be reordered independently.
                q_2[] mediaSourceSurce = new q_2[episodes.size()];
                for(int i=0; i<episodes.size();i++){
                    mediaSourceSurce[i] = new n_2.d_2(dataSourceFactory).a(Uri.parse(episodes.get(i).getUrl()));
                }
                // A single episode is used as its own source. Any other count is wrapped in g_2
                // over the whole array.
                if(episodes.size()==1){ mediaSource = mediaSourceSurce[0]; }
                else {  mediaSource = new g_2(mediaSourceSurce);}
        player.q0(new l3.c_2() {
            @Override
            public void l(l3.c_2.a_2 eventTime, int trackType, String decoderName, long initializationDurationMs) {
                l3.b_2.e(this, eventTime, trackType, decoderName, initializationDurationMs);
            }

            @Override
            public void a(l3.c_2.a_2 eventTime, int audioSessionId) {
                l3.b_2.B(this, eventTime, audioSessionId);
            }

            @Override
            public void c(l3.c_2.a_2 eventTime, boolean isLoading, int loadType) {
                l3.b_2.x(this, eventTime, isLoading, loadType);
            }

            @Override
            public void A(l3.c_2.a_2 eventTime, int totalLoadTimeMs, long bytesLoaded, long bitrateEstimate) {
            }

            @Override
            public void f(l3.c_2.a_2 eventTime, Surface surface) {
                l3.b_2.A(this, eventTime, surface);
            }

            @Override
            public void H(l3.c_2.a_2 eventTime, Exception error) {
                l3.b_2.k(this, eventTime, error);
            }

            @Override
            public void C(l3.c_2.a_2 eventTime) {
                l3.b_2.h(this, eventTime);
            }

            @Override
            public void G(l3.c_2.a_2 eventTime) {
                l3.b_2.C(this, eventTime);
            }

            @Override
            public void I(l3.c_2.a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {
                l3.b_2.q(this, eventTime, loadEventInfo, mediaLoadData);
            }

            @Override
            public void s(l3.c_2.a_2 eventTime) {
                l3.b_2.l(this, eventTime);
            }

            @Override
            public void i(l3.c_2.a_2 eventTime) {
                l3.b_2.t(this, eventTime);
            }

            @Override
            public void h(l3.c_2.a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData, IOException error, boolean wasCanceled) {
                l3.b_2.p(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
            }

            @Override
            public void z(l3.c_2.a_2 eventTime, int droppedFrames, long elapsedMs) {
                l3.b_2.m(this, eventTime, droppedFrames, elapsedMs);
            }

            @Override
            public void D(l3.c_2.a_2 eventTime, int trackType, d_2 decoderCounters) {
                l3.b_2.c(this, eventTime, trackType, decoderCounters);
            }

            @Override
            public void d(l3.c_2.a_2 eventTime) {
                l3.b_2.i(this, eventTime);
            }

            @Override
            public void n(l3.c_2.a_2 eventTime, boolean shuffleModeEnabled) {
                l3.b_2.r(this, eventTime, shuffleModeEnabled);
            }

            @Override
            public void t(l3.c_2.a_2 eventTime, boolean isSeeking) {
                l3.b_2.E(this, eventTime, isSeeking);
            }

            @Override
            public void F(l3.c_2.a_2 eventTime, int repeatMode) {
                l3.b_2.G(this, eventTime, repeatMode);
            }

            @Override
            public void b(l3.c_2.a_2 eventTime, int trackType, o_2 format) {
                l3.b_2.f(this, eventTime, trackType, format);
            }

            @Override
            public void o(l3.c_2.a_2 eventTime, k3.i_2 error) {
                l3.b_2.w(this, eventTime, error);
            }

            @Override
            public void v(l3.c_2.a_2 eventTime, int trackType, d_2 decoderCounters) {
                l3.b_2.d(this, eventTime, trackType, decoderCounters);
            }

            @Override
            public void J(l3.c_2.a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {
                l3.b_2.o(this, eventTime, loadEventInfo, mediaLoadData);
            }

            @Override
            public void q(l3.c_2.a_2 eventTime, int state) {
                l3.b_2.y(this, eventTime, state);
            }

            @Override
            public void g(l3.c_2.a_2 eventTime, x_2 playbackParameters) {
                l3.b_2.v(this, eventTime, playbackParameters);
            }

            @Override
            public void j(l3.c_2.a_2 eventTime, int reason) {
                l3.b_2.a(this, eventTime, reason);
            }

            @Override
            public void r(l3.c_2.a_2 eventTime) {
                l3.b_2.D(this, eventTime);
            }

            @Override
            public void k(l3.c_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                l3.b_2.H(this, eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            }

            @Override
            public void u(l3.c_2.a_2 eventTime, int width, int height) {
                l3.b_2.F(this, eventTime, width, height);
            }

            @Override
            public void E(l3.c_2.a_2 eventTime) {
                l3.b_2.s(this, eventTime);
            }

            @Override
            public void B(l3.c_2.a_2 eventTime) {
                l3.b_2.z(this, eventTime);
            }

            @Override
            public void x(l3.c_2.a_2 eventTime) {
                l3.b_2.j(this, eventTime);
            }

            @Override
            public void e(l3.c_2.a_2 eventTime, int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
                l3.b_2.b(this, eventTime, bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
            }

            @Override
            public void m(l3.c_2.a_2 eventTime, z3.a_2 metadata) {
                l3.b_2.u(this, eventTime, metadata);
            }

            @Override
            public void p(l3.c_2.a_2 eventTime, h0_2 trackGroups, o4.g_2 trackSelections) {
            }

            @Override
            public void w(l3.c_2.a_2 eventTime, z_2.c_2 mediaLoadData) {
                l3.b_2.g(this, eventTime, mediaLoadData);
            }

            @Override
            public void y(l3.c_2.a_2 eventTime, z_2.b_2 loadEventInfo, z_2.c_2 mediaLoadData) {
                l3.b_2.n(this, eventTime, loadEventInfo, mediaLoadData);
            }


        });
        }

      // -9223372036854775807L marks an unset start position
      player.j(Integer.parseInt(selectedId), -9223372036854775807L);
      player.v0(mediaSource, false, false);
        // If no mapped track info exists yet, this leaves controlsLayout empty. The q callback
        // rebuilds it later.
        buildTrackButtons();
    }

    private void releasePlayer() {
        // Nulling player, mediaSource and trackSelector makes the next preparePlayer build
        // everything fresh, and makes buildTrackButtons return early.
        if (player != null) {
            player.w0();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }
    AppStorage db ;
    SharedPreferences prefs;
    String movieName,movieTemps;

    long position;
    // SAVE WATCHING DURATION TO THE DATABASE
    private void saveProgress(int id, int progress, int duration) {
        // Database errors are dropped, so a failed save never interrupts playback or the
        // back-press exit.
        try{
            db.updateProgress(id, progress, duration);
        } catch (Exception e){}
    }
 
    // SAVE USER HISTORY PROGRESS
    private void saveHistory (int id, int progress, int duration){
        try{
            // History is written only when player.S() exceeds 5*1000 = 5000. Below that, neither
            // the progress nor the history rows are touched.
            if (player.S()>5*1000){
                db.updateProgress(id, progress, duration);
                    db.addEpisodeHistory(
                        episodes.get(player.M()).getId(),
                        episodes.get(player.M()).getName(),
                        episodes.get(player.M()).getParent(),
                        episodes.get(player.M()).getUrl(),
                        episodes.get(player.M()).getGenre(),
                        episodes.get(player.M()).getDescription(),
                            episodes.get(player.M()).getActors(),
                                episodes.get(player.M()).getDate(),
                                    episodes.get(player.M()).getDateAdded(),
                                        episodes.get(player.M()).getLogo(),
                                            episodes.get(player.M()).getThumb(),
                            trailer,rate,null,null);
                // The pack row is written together with the episode row, using the values passed
                // in the launch extras.
                db.addPackHistory(packId,packName,packLogo,packThumb,packType,packParent,packMain,packPoster,packRate,packDescription,packActors);
            }} catch (Exception e){}

    }

    @Override
    public void onClick(View view) {
        // Only buttons inside controlsLayout open the track dialog. Clicks on the root view do
        // nothing here.
        if (view.getParent() == controlsLayout) {
              e_2.a_2 mappedTrackInfo = trackSelector.g();
            if (mappedTrackInfo != null) {
                CharSequence title = ((Button) view).getText();
                // The tag is the renderer index set in buildTrackButtons. Any child of
                // controlsLayout must be a Button carrying an Integer tag, or the casts here
                // throw.
                int rendererIndex = (int) view.getTag();
                int rendererType = mappedTrackInfo.e(rendererIndex);
                // adaptive selection for video renderers, or audio ones when there is no video track
                boolean allowAdaptiveSelections =
                    rendererType == 2
                        || (rendererType == 1
                            && mappedTrackInfo.h(2)
                                == 0);
                Pair<AlertDialog, TrackSelectionView> dialogPair =
                    o4.c_2.getDialog(this, title, trackSelector, rendererIndex);
                // The disable option lets the user turn a renderer's tracks off entirely from the
                // dialog.
                dialogPair.second.setShowDisableOption(true);
                dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                dialogPair.first.show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod_player_2);

        app =(Global)getApplicationContext();
        infoLayout =findViewById(R.id.vod_layout_info);
        db = new AppStorage(this);
        // Mode 0 is Context.MODE_PRIVATE.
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
        // The activity needs launch extras. With no extras bundle, getExtras() returns null and
        // this throws. A missing key only yields null.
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
        // These four fields are static, so each launch overwrites the values for every instance.
        streamHost = intent.getExtras().getString("SH");
        streamKey = intent.getExtras().getString("SK");
        streamIv = intent.getExtras().getString("SI");
        clientIp = intent.getExtras().getString("IP");

        View rootView = findViewById(R.id.root);
        rootView.setOnClickListener(this);
        controlsLayout = findViewById(R.id.controls_root);

        playerView = findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);

        // The parameters must exist before preparePlayer runs, because it passes them to
        // trackSelector.K.
        trackSelectionParameters = new o4.c_2.e_2().a();
        episodes = new ArrayList<EpisodeItem>();
        // The episodes are loaded once, before the playlist is built, and sorted as Series_classic_ sorts
        // them, so SELECTED_ID (a position in its list) is the same episode here.
        new LoadEpisodesTask().doInBackground();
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
            @Override
            public void onClick(View v) {
                // Starting playback, hiding the resume layout and re-enabling the controller
                // together undo the hold set up in preparePlayer.
                player.e(true);
                resumeLayout.setVisibility(View.GONE);
                playerView.setUseController(true);
                hideControls();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seeking to 0 before e(true) is what makes this start over. The resume button
                // keeps the current position.
                player.W(0);
                player.e(true);
                resumeLayout.setVisibility(View.GONE);
                playerView.setUseController(true);
                hideControls();
            }
        });
    }
    boolean backPressedOnce =false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode==KeyEvent.KEYCODE_DPAD_CENTER ){
    		movieNameLayout.setVisibility(View.VISIBLE);
            movieNameLayout.postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     movieNameLayout.setVisibility(View.GONE);
                 }}, 5000);
            // ENTER and DPAD_CENTER also re-enable the controller. This is the only key path that
            // does so while the resume layout has it disabled, and it does not start playback.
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
            // An open info layout is closed first, without arming the double press.
            if(infoLayout.getVisibility()==View.VISIBLE){
                infoLayout.setVisibility(View.GONE);
            }else {
                // The first press only shows the toast and arms the flag for 3000 ms. A second
                // press within that window saves history, releases the player and finishes.
                if(backPressedOnce==false){
                    Toast.makeText(getBaseContext(), getResources().getString(R.string.press_back_again_to_return), Toast.LENGTH_LONG).show();
                    backPressedOnce=true;
                    movieNameLayout.postDelayed(new Runnable() {
                             @Override
                             public void run() {
                                 backPressedOnce=false;
                             }}, 3000);
                }else{
                    // History is saved before releasePlayer, because it reads player.S(),
                    // player.F() and player.M(), which are unavailable once player is null.
                    saveHistory(Integer.parseInt(episodes.get(player.M()).getId()),(int) player.S(),(int) player.F());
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
            position=player.S();
        	if (player.n() == true) {
              player.e(false);
            } 
        } 
       
    }
    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
    @Override
    public void onVisibilityChange(int visibility) {
        controlsLayout.setVisibility(visibility);
    }
    private void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
    }
    private void buildTrackButtons() {
        // Clearing first keeps repeated calls from stacking duplicate buttons. With no player or
        // no mapped info, the layout is left empty.
        controlsLayout.removeAllViews();
        if (player == null) {
            return;
        }
          e_2.a_2 mappedTrackInfo = trackSelector.g();
        if (mappedTrackInfo == null) {
          return;
        }
        for (int i = 0; i < mappedTrackInfo.c(); i++) {
            h0_2 trackGroups = mappedTrackInfo.f(i);
            // Renderers whose b is 0 get no button. Among the rest, the index i passed to player.P
            // must match the renderer index stored in the tag.
            if (trackGroups.b != 0) {
                Button trackButton = new Button(this);
                int label;
                int trackType = player.P(i);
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
                      // A JSONException, including a missing key on any matching entry, ends the
                      // loop. Episodes added before the failing entry stay in the list. The task
                      // always returns null.
                      JSONObject jsonObjLive = new JSONObject(app.getData("serie"));
                    //JSON Array
                    JSONArray arr = jsonObjLive.getJSONArray("data").getJSONObject(0).getJSONArray("c_ser");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // keep only the episodes of this series
                        if (obj.getString("parent").equals(parentId)){
                            // Key and IV are the first 32 and 16 characters of the lowercased hash
                            // of the decoded extras. Global.hash must return at least 32
                            // characters, or substring throws StringIndexOutOfBoundsException.
                            String keyss = Global.hash(app.decode(streamKey)).substring(0,32).toLowerCase();
                            String iv =  Global.hash(app.decode(streamIv)).substring(0,16).toLowerCase();
                            String media_url=null;
                            try {
                                // The encrypted payload is the episode id and activeCode joined as
                                // "id*code". If encoding throws UnsupportedEncodingException,
                                // media_url stays null and the episode is still added with a null
                                // URL.
                                media_url=streamHost+app.encode(Global.encrypt(obj.getString("id")+"*"+activeCode, keyss, iv));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            EpisodeItem episode = new EpisodeItem();
                            episode.setId(obj.getString("id"));
                            // The display name is the episode number and name, e.g. "3" and
                            // "Pilot" give "3- Pilot".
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
                            // Episodes are appended in JSON order, and the list is not sorted
                            // here.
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
    
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // Both branches seek to position. player.n() decides only whether e(true) or e(false)
            // follows.
            if (player.n() == true) {
                player.W(position);
                player.e(true);
            }else {
                player.W(position);
                player.e(false);
            }
        }else{
            player.W(position);
            player.e(false);
        }
        
    }

}
