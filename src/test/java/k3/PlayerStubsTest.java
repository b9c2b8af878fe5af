package k3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.sun.net.httpserver.HttpServer;

import d4.h0_2;
import d4.q_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

/** The obfuscated player names, built as VOD_player_serie_2_2 builds them, play a WAV into a PlayerView. */
@RunWith(RobolectricTestRunner.class)
public class PlayerStubsTest {

    private HttpServer server;
    private final StringBuilder events = new StringBuilder();
    private i0_2 player;
    private o4.c_2 trackSelector;

    @Before
    public void serveWav() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] wav = wav(8000);
        server.createContext("/tone.wav", ex -> {
            ex.getResponseHeaders().add("Content-Type", "audio/wav");
            ex.sendResponseHeaders(200, wav.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(wav);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        if (player != null) {
            player.w0();
        }
        server.stop(0);
    }

    /** One second of 16-bit mono PCM. */
    private static byte[] wav(int rate) {
        ByteBuffer b = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + rate * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(rate * 2);
        for (int i = 0; i < rate; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return b.array();
    }

    private Activity start(int episodes) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/tone.wav";
        String userAgent = s4.i0_2.I(activity, "12345" + "Y29kZSppcCo0Mg");
        r4.i_2.a_2 dataSourceFactory = new r4.p_2(activity, null, new r4.r_2(userAgent, null, 8000, 8000, true));
        trackSelector = new o4.c_2(new o4.a_2.a_3());
        trackSelector.K(new o4.c_2.e_2().a());
        player = j_2.c(activity, new h_2(activity, null), trackSelector);
        player.m(new a0_2.a_2() {
            @Override
            public void e(boolean playWhenReady, int playbackState) {
                events.append(playbackState);
            }

            @Override
            public void p(i_2 error) {
                events.append("E");
            }

            @Override
            public void g(int reason) {
                events.append("g").append(reason).append(player.M());
            }

            @Override
            public void q(h0_2 trackGroups, o4.g_2 trackSelections) {
                events.append("q").append(trackGroups.b);
            }
        });
        player.e(true);
        player.q0(new s4.j_2(trackSelector));
        PlayerView playerView = new PlayerView(activity);
        playerView.setPlayer(player);
        assertSame(player, playerView.getPlayer());
        q_2[] sources = new q_2[episodes];
        for (int i = 0; i < episodes; i++) {
            sources[i] = new d4.n_2.d_2(dataSourceFactory).a(Uri.parse(url));
        }
        player.j(0, -9223372036854775807L);
        player.v0(episodes == 1 ? sources[0] : new d4.g_2(sources), false, false);
        return activity;
    }

    private void runUntil(char state) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && events.indexOf(String.valueOf(state)) < 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
    }

    @Test
    public void episodesPlayThroughTheAppListenerToEnded() throws Exception {
        start(2);
        runUntil('4');
        // BUFFERING, one track group, READY, the automatic move to episode 1, ENDED
        assertTrue(events.toString(), events.toString().matches(".*2.*q1.*3.*g01.*4"));
        assertEquals(1, player.M());
        assertTrue(player.F() > 900 && player.F() < 1100);
    }

    @Test
    public void trackDialogDisablesTheAudioRenderer() throws Exception {
        Activity activity = start(1);
        runUntil('3');
        o4.e_2.a_2 info = trackSelector.g();
        int audio = -1;
        for (int i = 0; i < info.c(); i++) {
            if (info.f(i).b != 0 && player.P(i) == 1) {
                audio = i;
            }
        }
        assertEquals(1, info.e(audio));
        Pair<AlertDialog, TrackSelectionView> dialog = o4.c_2.getDialog(activity, "Audio", trackSelector, audio);
        dialog.second.setShowDisableOption(true);
        dialog.first.show();
        dialog.second.getChildAt(0).performClick();
        dialog.first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trackSelector.getParameters().getRendererDisabled(audio));
    }
}
