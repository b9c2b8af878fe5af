/*
 * Drives the live-TV screen DB_List_epg_player_exo against the local IptvServer. Before each test
 * the server and activation preferences are set up, then LiveScreen.synced() builds the screen and
 * waits for its home list; after each test the server is closed. Tests act through the screen's
 * lists, buttons and onKeyDown with a null event. Each waits with Activated.await for the loading
 * or playback that runs off the main thread and posts back, then checks adapters, visibility,
 * toasts, player state and AppStorage rows.
 */
package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.IptvServer;
import storage.AppStorage;

/** The live-TV screen's other jobs: favourites, home groups, locks, fullscreen, zapping, tracks, guide, replay, search. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

    private IptvServer server;
    private DB_List_epg_player_exo screen;

    @Before
    public void activate() throws Exception {
        // The preferences written here are what the screen reads at start-up, so the server has to
        // be started before the screen is built.
        server = Activated.start(RuntimeEnvironment.getApplication());
        screen = LiveScreen.synced();
    }

    @After
    public void stop() {
        server.close();
    }

    /** Answers the latest dialog's password fields and presses its positive button. */
    private static void answer(String... passwords) {
        // Fills the dialog's EditText children in order, so the first password goes to the first
        // field. Fields beyond the given passwords keep their text.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        for (int i = 0; i < passwords.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(passwords[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so the dialog's outcome is applied before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void play(String channel) {
        // Waits until the overlay reads playing, not just until the click has been handled.
        LiveScreen.play(screen, () -> LiveScreen.click(screen.channelList, channel));
    }

    private String buttons() {
        // Joins the labels of the control row's buttons with spaces, for example "EPG Audio
        // Replay". It gives "" when the row has no children.
        ViewGroup row = screen.findViewById(R.id.controls_root);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.append(((Button) row.getChildAt(i)).getText()).append(' ');
        }
        return texts.toString().trim();
    }

    @Test
    public void favouritesAndHomeGroupsShowInTheirLists() {
        // The long click opens the channel panel for row 0, News One (id 1101).
        LiveScreen.openGroup(screen, "News");
        LiveScreen.longClick(screen.channelList, 0);
        screen.addFavoriteButton.performClick();
        assertEquals(R.drawable.star_fully, screen.epgAdapter.getItem(0).getFavoriteIcon());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Back closes the panel, so the category list takes the next click.
        LiveScreen.click(screen.categoryList, "Favorites");
        Activated.await(() -> LiveScreen.names(screen.channelList).equals("1. News One"));
        LiveScreen.longClick(screen.channelList, 0);
        // In the Favorites list this button removes the channel, which the storage check below
        // confirms.
        screen.nextButton.performClick();
        assertFalse(new AppStorage(screen).isFavorite(1101));

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // Row 1 is News, as the home list of the next screen shows.
        LiveScreen.longClick(screen.categoryList, 1);
        screen.addHomeButton.performClick();
        // A fresh screen reads the stored home group, so its list holds only Favorites, that group
        // and All Bouquet.
        DB_List_epg_player_exo next = LiveScreen.start();
        Activated.await(() -> LiveScreen.names(next.categoryList).equals("Favorites|News|All Bouquet"));
    }

    @Test
    public void theChannelPanelsArrowKeysMoveBetweenItsButtons() {
        LiveScreen.openGroup(screen, "News");
        LiveScreen.longClick(screen.channelList, 0);
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        // focusSearch checks the focus links between the panel's buttons in both directions.
        assertSame(screen.addLockButton, screen.addFavoriteButton.focusSearch(View.FOCUS_DOWN));
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null);
        assertSame(screen.addFavoriteButton, screen.addLockButton.focusSearch(View.FOCUS_UP));
    }

    @Test
    public void aFilteredGroupsRowsActOnTheirOwnChannels() {
        LiveScreen.openGroup(screen, "News");
        screen.searchView.setQuery("two", false);
        // The query narrows the list, so row 0 is now News Two (1102) and not News One.
        Activated.await(() -> LiveScreen.names(screen.channelList).equals("2. News Two"));
        LiveScreen.longClick(screen.channelList, 0);
        screen.addFavoriteButton.performClick();
        // The toast names the row that was acted on. The storage checks below prove that the id
        // came from the filtered row and not from the unfiltered list.
        assertEquals("2. News Two " + screen.getString(R.string.DB_List_epg_player_exo_java_added_to_fav), ShadowToast.getTextOfLatestToast());
        AppStorage db = new AppStorage(screen);
        assertTrue(db.isFavorite(1102));
        assertFalse(db.isFavorite(1101));
        LiveScreen.play(screen, () -> LiveScreen.click(screen.channelList, "2. News Two"));
        assertEquals("1102", screen.currentChannelId2);
        // a wider query finds the group's other channels again
        screen.searchView.setQuery("news", false);
        Activated.await(() -> LiveScreen.names(screen.channelList).equals("1. News One|2. News Two"));
    }

    @Test
    public void lockedChannelsAndGroupsAskForThePassword() {
        LiveScreen.openGroup(screen, "News");
        // No password yet: locking asks for one first, and from then on locks hold.
        LiveScreen.longClick(screen.channelList, 1);
        screen.addLockButton.performClick();
        answer("1234", "1234");
        assertEquals(R.drawable.lock_fully, screen.epgAdapter.getItem(1).getLockIcon());

        LiveScreen.click(screen.channelList, "2. News Two");
        // A locked channel shows the password panel (controlsLayout) instead of playing.
        assertEquals(View.VISIBLE, screen.controlsLayout.getVisibility());
        screen.passwordField.setText("0000");
        screen.passwordButton.performClick();
        assertEquals(screen.getString(R.string.DB_List_epg_player_exo_java_password_incorect), ShadowToast.getTextOfLatestToast());
        // A wrong password leaves the panel open.
        assertEquals(View.VISIBLE, screen.controlsLayout.getVisibility());
        screen.passwordField.setText("1234");
        LiveScreen.play(screen, screen.passwordButton::performClick);
        assertEquals("1102", screen.currentChannelId2);
        // Waits until the track buttons exist, so the empty row checked below is caused by the new
        // lock.
        Activated.await(() -> !buttons().isEmpty());

        LiveScreen.longClick(screen.channelList, 0);
        // A password now exists, so this lock is set without a dialog.
        screen.addLockButton.performClick();
        LiveScreen.click(screen.channelList, "1. News One");
        // the stream stopped behind the panel takes its track buttons with it
        assertEquals("", buttons());
        // The master password from Global opens a locked channel as well.
        screen.passwordField.setText(((Global) screen.getApplication()).getMasterPassword());
        LiveScreen.play(screen, screen.passwordButton::performClick);
        assertEquals("1101", screen.currentChannelId2);

        // A locked group asks before it opens.
        while (screen.categoryList.getVisibility() != View.VISIBLE) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        LiveScreen.click(screen.categoryList, "Late");
        // A wrong group password leaves the channel list hidden.
        answer("0000");
        assertEquals(View.GONE, screen.channelList.getVisibility());
        LiveScreen.click(screen.categoryList, "Late");
        answer("1234");
        Activated.await(() -> LiveScreen.names(screen.channelList).equals("1. Night Film"));
        // favourites are off in a locked group only
        LiveScreen.longClick(screen.channelList, 0);
        // Favourites are disabled inside the locked Late group but enabled again in News.
        assertFalse(screen.addFavoriteButton.isEnabled());
        while (screen.categoryList.getVisibility() != View.VISIBLE) {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        }
        LiveScreen.openGroup(screen, "News");
        LiveScreen.longClick(screen.channelList, 0);
        assertTrue(screen.addFavoriteButton.isEnabled());
    }

    @Test
    public void aSecondClickGoesFullscreenAndTheArrowsZapRoundTheList() {
        LiveScreen.openGroup(screen, "News");
        play("1. News One");
        // Clicking the playing channel a second time hides the category panel and bottom bar and
        // shows the full-screen info overlay.
        LiveScreen.click(screen.channelList, "1. News One");
        assertEquals(View.GONE, screen.categoryPanel.getVisibility());
        assertEquals(View.GONE, screen.bottomBar.getVisibility());
        assertEquals(View.VISIBLE, screen.epgFullscreen.getVisibility());
        // The stand-in's 1 s stream ends, then the info overlay and the controls go after their 5 s.
        Player player = ((PlayerView) screen.findViewById(R.id.player_view)).getPlayer();
        // The stream lasts 1 s. Waiting for ENDED and then 6 s of clock passes the 5 s after which
        // the overlay hides.
        Activated.await(() -> player.getPlaybackState() == Player.STATE_ENDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.GONE, screen.epgFullscreen.getVisibility());

        // In full screen DPAD down moves to the next channel, and DPAD up returns to the previous
        // one.
        screen.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
        assertEquals("1102", screen.currentChannelId2);
        // Only the second key press waits for playback, so the first check sees the id as soon as
        // it changes.
        LiveScreen.play(screen, () -> screen.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, null));
        assertEquals("1101", screen.currentChannelId2);
    }

    @Test
    public void theTrackButtonsListTheStreamsTracks() {
        LiveScreen.openGroup(screen, "News");
        play("1. News One");
        Activated.await(() -> buttons().equals("EPG Audio Replay"));
        // Without the full-screen click the buttons do not open the track choice.
        LiveScreen.click(screen.channelList, "1. News One"); // fullscreen: the row's buttons choose tracks
        ViewGroup row = screen.findViewById(R.id.controls_root);
        row.getChildAt(1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        int tracks = 0;
        ViewGroup view = (ViewGroup) shadowOf(dialog).getView();
        for (int i = 0; i < view.getChildCount(); i++) {
            // Only CheckedTextView rows that carry a tag are counted, and this stream has exactly
            // one.
            tracks += view.getChildAt(i) instanceof CheckedTextView && view.getChildAt(i).getTag() != null ? 1 : 0;
        }
        assertEquals(1, tracks);
    }

    @Test
    public void theEpgButtonListsTheProgrammesWithTheCurrentOneMarked() {
        LiveScreen.openGroup(screen, "News");
        play("1. News One");
        Activated.await(() -> buttons().startsWith("EPG"));
        ((ViewGroup) screen.findViewById(R.id.controls_root)).getChildAt(0).performClick();
        Activated.await(() -> screen.programAdapter.getCount() == 5);
        assertEquals(View.VISIBLE, screen.epgInfo.getVisibility());
        for (int i = 0; i < 5; i++) {
            // Exactly one programme of the five, index 2, is marked current.
            assertEquals(i == 2, screen.programAdapter.getItem(i).isCurrent());
        }
        assertEquals("3. News Hour", screen.programAdapter.getItem(2).getTitle());
    }

    @Test
    public void replayListsDaysAndProgrammesAndPlaysOne() {
        LiveScreen.openGroup(screen, "News");
        play("1. News One");
        Activated.await(() -> buttons().endsWith("Replay"));
        ViewGroup row = screen.findViewById(R.id.controls_root);
        // The last button is Replay.
        row.getChildAt(row.getChildCount() - 1).performClick();
        // The two adapters are reused here for the replay days and that day's programmes, with two
        // of each.
        Activated.await(() -> screen.channelAdapter.getCount() == 2 && screen.groupAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, screen.epgInfoReplay.getVisibility());
        assertEquals("Morning Report", screen.groupAdapter.getItem(0).getTitle());

        // Clicking the first programme starts Player_replay with that programme's link.
        screen.lockedList.performItemClick(null, 0, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(server.url("/replay/ch1101/1"), intent.getStringExtra("LINK"));
        Player_replay replay = Robolectric.buildActivity(Player_replay.class, intent).setup().get();
        Player player = ((PlayerView) replay.findViewById(R.id.player_view)).getPlayer();
        // The 1 s stand-in stream is loaded (READY, or already ENDED) without an error.
        Activated.await(() -> player.getPlaybackState() >= Player.STATE_READY);
        assertEquals(null, player.getPlayerError());
        // The duration is in milliseconds, so 1000 is the 1 s stream.
        assertEquals(1000, player.getDuration());
    }

    @Test
    public void aSearchOfThreeLettersListsTheMatchingUnlockedChannels() {
        // The search runs from the home list across groups and needs no open group.
        screen.searchView.setQuery("new", false);
        Activated.await(() -> LiveScreen.names(screen.channelList).equals("1. News One|2. News Two"));
        screen.searchView.setQuery("film", false);
        // An empty result cannot be told apart from a list not loaded yet, so the wait is on the
        // loading overlay going away. The group holding Night Film is locked, so nothing matches.
        Activated.await(() -> screen.loadingOverlay.getVisibility() == View.GONE);
        assertEquals(0, screen.epgAdapter.getCount());
    }
}
