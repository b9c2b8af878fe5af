/*
 * Plays one replay stream full screen. onCreate reads the intent extras, shows the title, date and
 * times, builds an ExoPlayer with an adaptive track selector and a progressive source over
 * Global's HTTP factory, and starts playback. onPause and onResume only toggle playWhenReady, and
 * onDestroy releases the player, so the player field must be set in onCreate before any of them
 * run.
 */
package com.draritor;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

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

/**
 * Plays a replay programme: DB_List_epg_player_exo starts it with the programme's ID, TITLE, BEGINTIME,
 * ENDTIME, LINK and DATE, the replay server (VBB), the channel's replay id and ACTIVECODE. The LINK plays
 * through the same player classes as the live channels.
 */
public class Player_replay extends Activity {

    Global app;
    private PlayerView playerView;
    private ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android throws if it is called
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player_replay);
        app = (Global) getApplicationContext();
        // The starting intent must carry every extra used below, ACTIVECODE and LINK included.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.replay_title)).setText(extras.getString("TITLE") + "  " + extras.getString("DATE")
                + "  " + extras.getString("BEGINTIME") + " - " + extras.getString("ENDTIME"));
        playerView = findViewById(R.id.player_view);

        // The user agent is a random number and the encoded activation code, as in the live screen's requests.
        String userAgent = Util.getUserAgent(getBaseContext(), app.randomInt(10000, 99999)
                + Global.encodeBytes(extras.getString("ACTIVECODE").getBytes(StandardCharsets.UTF_8)));
        // The null argument means no bandwidth listener is attached. HTTP and HTTPS URIs go
        // through Global.httpSource with this user agent, and DefaultDataSourceFactory handles
        // other URI schemes itself.
        DefaultDataSourceFactory dataSource = new DefaultDataSourceFactory(getBaseContext(), null, Global.httpSource(userAgent));
        player = new ExoPlayer.Builder(this, new DefaultRenderersFactory(this))
                .setTrackSelector(new DefaultTrackSelector(this, new AdaptiveTrackSelection.Factory())).build();
        playerView.setPlayer(player);
        // playWhenReady is set before prepare, so playback starts as soon as enough of the source
        // is buffered.
        player.setPlayWhenReady(true);
        // The two false flags tell prepare not to reset the position or the state. The source is
        // progressive, so LINK is read as a single media file, not as a playlist manifest.
        player.prepare(new ProgressiveMediaSource.Factory(dataSource).createMediaSource(MediaItem.fromUri(extras.getString("LINK"))),
                false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only stops playback; the player and its buffer stay alive until onDestroy.
        player.setPlayWhenReady(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release frees the player's decoders and network resources, and the player cannot be used
        // after this call.
        player.release();
    }
}
