/*
 * Robolectric tests of the live-TV activity DB_List_epg_player_exo, run against a local IptvServer
 * that Activated.start activates before each test and that stop closes after it. LiveScreen.synced
 * yields a synced screen. The tests then walk it through the group list, the sub-group list, the
 * now/next channel list, playback and BACK navigation to the Menu activity. Lists and EPG text
 * fill asynchronously, so each such step is polled with Activated.await instead of being asserted
 * at once.
 */
package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.IptvServer;

/** The live-TV screen: sync, home list, group tree, channel list with now/next, playing, back to Menu. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreenTest {

    private IptvServer server;

    @Before
    public void activate() throws Exception {
        server = Activated.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void syncsLiveAndEpgAndASecondStartSkipsTheDownloads() {
        // The first sync reports update "yes" for the channel list and loads four groups and 15
        // EPG entries.
        DB_List_epg_player_exo first = LiveScreen.synced();
        assertEquals("yes", first.channelCollection.getUpdate());
        assertEquals("Favorites|News|Sport|Late", LiveScreen.names(first.categoryList));
        assertEquals(15, first.epgArray.length());

        // The versions the first sync saved go with the checks: both answer "no", the cached files are read.
        DB_List_epg_player_exo second = LiveScreen.synced();
        assertEquals("no", second.channelCollection.getUpdate());
        assertEquals("no", second.epgSource.getUpdate());
        // The cached files must give exactly the groups and entry count that the download gave.
        assertEquals("Favorites|News|Sport|Late", LiveScreen.names(second.categoryList));
        assertEquals(15, second.epgArray.length());
    }

    @Test
    public void groupsOpenIntoSubGroupsAndChannelsWithNowAndNext() {
        DB_List_epg_player_exo screen = LiveScreen.synced();
        LiveScreen.click(screen.categoryList, "Sport");
        // The sub-group list fills after the click, so it is polled for and not read at once.
        Activated.await(() -> LiveScreen.names(screen.categoryList2).equals("Football"));
        assertEquals(View.VISIBLE, screen.categoryList2.getVisibility());

        LiveScreen.click(screen.categoryList2, "Football");
        // Waits for the row and its programme text together, since now/next can arrive after the
        // row itself.
        Activated.await(() -> screen.epgAdapter.getCount() == 1 && screen.epgAdapter.getItem(0).getCurrentEpg() != null);
        assertEquals("1. Goal TV", screen.epgAdapter.getItem(0).getName());
        assertEquals("Live Match", screen.epgAdapter.getItem(0).getCurrentEpg());
        assertEquals("Studio", screen.epgAdapter.getItem(0).getNextEpg());

        // BACK climbs to the sub-groups, then to the home list with its Favourites row.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // One BACK from the channel list leaves the sub-group list showing.
        assertEquals(View.VISIBLE, screen.categoryList2.getVisibility());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Activated.await(() -> LiveScreen.names(screen.categoryList).equals("Favorites|News|Sport|Late"));
    }

    @Test
    public void aClickedChannelPlaysWithItsProgrammeAndBackAtTheTopOpensMenu() {
        DB_List_epg_player_exo screen = LiveScreen.synced();
        LiveScreen.openGroup(screen, "News");
        Activated.await(() -> screen.epgAdapter.getItem(0).getCurrentEpg() != null);
        // The click is handed to LiveScreen.play as a callback instead of being performed
        // directly.
        LiveScreen.play(screen, () -> LiveScreen.click(screen.channelList, "1. News One"));
        assertEquals("1. News One", ((TextView) screen.findViewById(R.id.name_epg)).getText().toString());
        assertEquals("News Hour", ((TextView) screen.findViewById(R.id.textView_current_info)).getText().toString());
        assertEquals("Business", ((TextView) screen.findViewById(R.id.textView_next_info)).getText().toString());

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // With the second BACK, at the top level, Menu must be started with the activation code as
        // ACTIVECODE, and this activity must be finishing.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.draritor.ui.Menu", menu.getComponent().getClassName());
        assertEquals(Activated.CODE, menu.getStringExtra("ACTIVECODE"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anUnreachableServerIsToldAndTheClosedScreensClockStops() {
        // Closing the server before the screen is built makes its sync fail, so the screen must
        // toast connection_failed and finish on its own.
        server.close();
        ActivityController<DB_List_epg_player_exo> live = Robolectric.buildActivity(DB_List_epg_player_exo.class,
                Activated.extras(RuntimeEnvironment.getApplication(), DB_List_epg_player_exo.class, "1")).setup();
        Activated.await(live.get()::isFinishing);
        assertEquals(live.get().getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
        // Running the lifecycle through destroy must take clockRunnable off refreshHandler, or the
        // clock would keep posting after the screen is gone.
        live.pause().stop().destroy();
        assertFalse(live.get().refreshHandler.hasCallbacks(live.get().clockRunnable));
    }
}
