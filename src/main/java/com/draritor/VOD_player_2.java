package com.draritor;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.nio.charset.StandardCharsets;

import storage.AppStorage;

/**
 * Plays a movie started by Movies_classic's Play (its extras): the CH link through the player classes, as
 * VOD_player_serie_2_2 plays an episode. A stored position holds playback and offers resume or start over. Leaving
 * stores the progress (AppStorage.getMovie) and the movie's row of "Still for watching" (AppStorage.getMovies).
 */
public class VOD_player_2 extends Activity {

    ExoPlayer player;
    AppStorage db;
    Bundle extras;
    View resumeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.vod_player_2);

        Global app = (Global) getApplicationContext();
        db = new AppStorage(this);
        extras = getIntent().getExtras();
        resumeLayout = findViewById(R.id.vod_layout_btn_reprendre);

        // The media user agent: a random number, then the encoded "code*IP*id", as the episode player sends it
        String agent = Util.getUserAgent(this, app.randomNumber(10000, 99999) + Global.encodeBytes((extras.getString("ACTIVECODE")
                + "*" + extras.getString("IP") + "*" + extras.getString("ID")).getBytes(StandardCharsets.UTF_8)));
        player = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                .setTrackSelector(new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory())).build();
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, null, Global.httpSource(agent)))
                .createMediaSource(MediaItem.fromUri(extras.getString("CH"))), true, true);

        Cursor cursor = db.getMovie(extras.getString("ID"));
        if (cursor.moveToLast()) {
            player.seekTo(Long.parseLong(cursor.getString(2)));
            resumeLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.vod_button_reseme).setOnClickListener(v -> play());
            findViewById(R.id.vod_button_start).setOnClickListener(v -> {
                player.seekTo(0);
                play();
            });
            findViewById(R.id.vod_button_reseme).requestFocus();
        } else {
            player.setPlayWhenReady(true);
        }
        cursor.close();
    }

    private void play() {
        resumeLayout.setVisibility(View.GONE);
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the duration is known, leaving stores the position and duration, and the movie's row in the
        // column order getMovies gives back.
        if (player.getDuration() > 0) {
            db.updateMovie(extras.getString("ID"), (int) player.getCurrentPosition(), (int) player.getDuration());
            db.addMovieHistory(extras.getString("ID"), extras.getString("NAME"), extras.getString("PARENT"),
                    extras.getString("CH"), extras.getString("GENRE"), extras.getString("DESC"), extras.getString("ACTORS"),
                    extras.getString("DATE"), extras.getString("DATEA"), extras.getString("LOGO"), extras.getString("THUMB"),
                    extras.getString("TRAILER"), extras.getString("RATE"), extras.getString("MULTI_LANG"),
                    extras.getString("MULTI_SUB"));
        }
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
