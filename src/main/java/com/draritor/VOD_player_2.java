package com.draritor;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.ui.PlayerView;

import java.nio.charset.StandardCharsets;

import d4.n_2;
import k3.h_2;
import k3.i0_2;
import k3.j_2;
import r4.p_2;
import r4.r_2;
import storage.AppStorage;

/**
 * Plays a movie started by Movies_classic's Play (its extras): the CH link through the player classes, as
 * VOD_player_serie_2_2 plays an episode. A stored position holds playback and offers resume or start over. Leaving
 * stores the progress (AppStorage.getMovie) and the movie's row of "Still for watching" (AppStorage.getMovies).
 */
public class VOD_player_2 extends Activity {

    i0_2 player;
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
        String agent = s4.i0_2.I(this, app.randomNumber(10000, 99999) + Global.encodeBytes((extras.getString("ACTIVECODE")
                + "*" + extras.getString("IP") + "*" + extras.getString("ID")).getBytes(StandardCharsets.UTF_8)));
        player = j_2.c(this, new h_2(this, null), new o4.c_2(new o4.a_2.a_3()));
        ((PlayerView) findViewById(R.id.player_view)).setPlayer(player);
        player.v0(new n_2.d_2(new p_2(this, null, new r_2(agent, null, 8000, 8000, true)))
                .a(Uri.parse(extras.getString("CH"))), true, true);

        Cursor cursor = db.getMovie(extras.getString("ID"));
        if (cursor.moveToLast()) {
            player.W(Long.parseLong(cursor.getString(2)));
            resumeLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.vod_button_reseme).setOnClickListener(v -> play());
            findViewById(R.id.vod_button_start).setOnClickListener(v -> {
                player.W(0);
                play();
            });
            findViewById(R.id.vod_button_reseme).requestFocus();
        } else {
            player.e(true);
        }
        cursor.close();
    }

    private void play() {
        resumeLayout.setVisibility(View.GONE);
        player.e(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the duration is known, leaving stores the position and duration, and the movie's row in the
        // column order getMovies gives back.
        if (player.F() > 0) {
            db.updateMovie(extras.getString("ID"), (int) player.S(), (int) player.F());
            db.addMovieHistory(extras.getString("ID"), extras.getString("NAME"), extras.getString("PARENT"),
                    extras.getString("CH"), extras.getString("GENRE"), extras.getString("DESC"), extras.getString("ACTORS"),
                    extras.getString("DATE"), extras.getString("DATEA"), extras.getString("LOGO"), extras.getString("THUMB"),
                    extras.getString("TRAILER"), extras.getString("RATE"), extras.getString("MULTI_LANG"),
                    extras.getString("MULTI_SUB"));
        }
        player.e(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.w0();
    }
}
