package com.draritor;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.nio.charset.StandardCharsets;

import r4.p_2;
import r4.r_2;

/**
 * Plays a replay programme: DB_List_epg_player_exo starts it with the programme's ID, TITLE, BEGINTIME,
 * ENDTIME, LINK and DATE, the replay server (VBB), the channel's replay id and ACTIVECODE. The LINK plays
 * through the same player classes as the live channels.
 */
public class Player_replay extends Activity {

    Global app;
    private PlayerView playerView;
    private k3.i0_2 player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.player_replay);
        app = (Global) getApplicationContext();
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.replay_title)).setText(extras.getString("TITLE") + "  " + extras.getString("DATE")
                + "  " + extras.getString("BEGINTIME") + " - " + extras.getString("ENDTIME"));
        playerView = (PlayerView) findViewById(R.id.player_view);

        // The user agent is a random number and the encoded activation code, as in the live screen's requests.
        String userAgent = s4.i0_2.I(getBaseContext(), app.randomInt(10000, 99999)
                + Global.encodeBytes(extras.getString("ACTIVECODE").getBytes(StandardCharsets.UTF_8)));
        p_2 dataSource = new p_2(getBaseContext(), null, new r_2(userAgent, null, 8000, 8000, true));
        player = k3.j_2.c(this, new k3.h_2(this), new o4.c_2(new o4.a_2.a_3()));
        playerView.setPlayer(player);
        player.e(true);
        player.v0(new d4.n_2.d_2(dataSource).a(Uri.parse(extras.getString("LINK"))), false, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.e(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.e(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
