/*
 * Exercises the main menu on top of an activation the local IptvServer accepts. Its static helpers
 * activated and stop are shared with Settings2Test. activated routes AsyncTask work to a paused
 * executor, grants storage permission, starts the server through Activated.start and stores the
 * server's base URL as SERVER, so every menu built afterwards talks to it. The menu's server check
 * completes only when checkServer drains that executor and idles the main looper. A tile click is
 * judged by the intent the menu starts, where null means the tile was blocked. Tests cover tile
 * targets and extras, the SERVER_OK gate, images arriving asynchronously, the double-back exit and
 * the clock setting.
 */
package com.draritor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draritor.Activated;
import com.draritor.DB_List_epg_player_exo;
import com.draritor.Movies_categories;
import com.draritor.R;
import com.draritor.Settings2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;

import server.IptvServer;

/** The menu behind an accepted activation (Activated), its server check against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new executor per test instance, so tasks queued by one test never run in another.
     */
    final PausedExecutorService network = new PausedExecutorService();
    IptvServer server;
    SharedPreferences prefs;

    /** The stand-in behind an accepted activation, the server setting at it, the app's network tasks held in network. */
    public static IptvServer activated(Application app, PausedExecutorService network) throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(network);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IptvServer server = Activated.start(app);
        app.getSharedPreferences("MyPrefsNew", 0).edit().putString("SERVER", server.url("")).commit();
        return server;
    }

    @Before
    public void start() throws Exception {
        server = activated(app, network);
        prefs = app.getSharedPreferences("MyPrefsNew", 0);
    }

    /** Stops the stand-in and Glide, whose singleton would outlive this test's application. */
    public static void stop(IptvServer server) {
        server.close();
        Glide.tearDown();
    }

    @After
    public void stop() {
        stop(server);
    }

    ActivityController<Menu> menu() {
        // setup drives the activity through create, start and resume, with the same extras
        // Settings2Test gives it.
        return Robolectric.buildActivity(Menu.class, Activated.extras(app, Menu.class, "102")).setup();
    }

    void checkServer() {
        // runAll executes the queued tasks on this thread, and idle then delivers the results they
        // posted to the main looper. In the reverse order the results would not be delivered yet.
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent click(Menu menu, int tile) {
        // getNextStartedActivity also consumes the intent, so each call sees only the activity
        // this click started, or null if it started none.
        menu.findViewById(tile).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreensWithTheMenusExtras() {
        Menu menu = menu().get();
        checkServer();
        Intent given = Activated.extras(app, Menu.class, "102");
        // Each row holds a tile id, the activity class it must open, and the exact space-separated
        // set of extra keys. Every key must carry the value given to the menu, except HR, which
        // must be the server's /api.php URL. The settings row, for example, expects six keys.
        Object[][] tiles = {
                {R.id.lin_vod, Movies_categories.class, "ACTIVECODE UID SERIAL MODEL MSG PACK_ID"},
                {R.id.lin_settings, Settings2.class, "ACTIVECODE UID SERIAL MODEL MSG HR"},
                {R.id.lin_iptv, DB_List_epg_player_exo.class, "ACTIVECODE UID SERIAL MODEL MSG"},
                {R.id.lin_audio, Audio.class, "ACTIVECODE UID SERIAL MODEL MSG PACK_ID"},
                {R.id.lin_events, Events.class, "ACTIVECODE UID"}};
        for (Object[] tile : tiles) {
            Intent opened = click(menu, (Integer) tile[0]);
            assertEquals(((Class<?>) tile[1]).getName(), opened.getComponent().getClassName());
            HashSet<String> keys = new HashSet<>(Arrays.asList(((String) tile[2]).split(" ")));
            // Comparing whole key sets also fails if the menu adds an extra key that is not
            // listed.
            assertEquals(keys, opened.getExtras().keySet());
            for (String key : keys) {
                assertEquals(key.equals("HR") ? server.url("/api.php") : given.getStringExtra(key), opened.getStringExtra(key));
            }
        }
    }

    @Test
    public void serverCheckDecidesWhetherTheTilesOpen() {
        // Removing SERVER_OK first leaves no earlier result, so a vod click before the check must
        // start nothing.
        prefs.edit().remove("SERVER_OK").commit();
        Menu first = menu().get();
        assertNull(click(first, R.id.lin_vod));
        checkServer();
        assertEquals("true", prefs.getString("SERVER_OK", null));
        assertEquals(Movies_categories.class.getName(), click(first, R.id.lin_vod).getComponent().getClassName());

        // With the server closed, the later menu's check stores "false". The four content tiles
        // then start nothing, while settings still opens.
        server.close();
        Menu later = menu().get();
        checkServer();
        assertEquals("false", prefs.getString("SERVER_OK", null));
        for (int tile : new int[]{R.id.lin_vod, R.id.lin_iptv, R.id.lin_audio, R.id.lin_events}) {
            assertNull(click(later, tile));
        }
        assertEquals(Settings2.class.getName(), click(later, R.id.lin_settings).getComponent().getClassName());
    }

    @Test
    public void iconsAndBackgroundComeFromTheServer() throws Exception {
        Menu menu = menu().get();
        View background = menu.findViewById(R.id.main_layout);
        ImageView vod = menu.findViewById(R.id.image_vod);
        // The images arrive asynchronously, so this polls up to 500 times with 10 ms sleeps (about
        // five seconds). It idles the main looper until the background is set and the vod icon is
        // no longer the logo resource.
        for (int i = 0; i < 500 && (background.getBackground() == null
                || shadowOf(vod.getDrawable()).getCreatedFromResId() == R.drawable.logo); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(background.getBackground() instanceof BitmapDrawable);
        assertNotEquals(R.drawable.logo, shadowOf(vod.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void backTwiceAsksBeforeLeaving() {
        Menu menu = menu().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and no dialog. The second shows the exit dialog,
        // whose positive button starts a home-category intent and finishes the menu.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(menu.getString(R.string.press_back_again_to_return), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.Choose_slider_java_do_you_want_exit), shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(menu).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void timeListOneShowsTheClock() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        // With time_list "1" in the default preferences the clock shows as two digits, a colon and
        // two digits. Writing "0" and then pausing and resuming hides it, so the setting is read
        // again on resume.
        settings.edit().putString("time_list", "1").commit();
        ActivityController<Menu> controller = menu();
        Menu menu = controller.get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lin_time).getVisibility());
        assertTrue(((TextView) menu.findViewById(R.id.menu_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        settings.edit().putString("time_list", "0").commit();
        controller.pause().resume();
        assertEquals(View.GONE, menu.findViewById(R.id.lin_time).getVisibility());
    }
}
