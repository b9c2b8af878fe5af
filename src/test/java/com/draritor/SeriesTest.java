/*
 * Tests the series path. Activated.catalogue runs Series_categories, which stores serie.json and
 * yields the Intent for Series_classic_. That screen offers categories, a series grid, season and
 * episode lists, a genre bar and search, and an episode click starts VOD_player_serie_2_2.
 * Progress is kept in AppStorage by episode id; the tests also seed it with updateProgress and
 * read it back as progress bars and watched icons. Every list loads asynchronously behind one of
 * four progress bars, so settle waits until all four are hidden after each action. The playing
 * field keeps the last player's controller so that a test can pause and resume it.
 */
package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.IptvServer;
import storage.AppStorage;

/** The series jobs behind the activation: Series_categories → Series_classic_ → VOD_player_serie_2_2, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

	private final Global app = (Global) RuntimeEnvironment.getApplication();
	private IptvServer server;

	@Before
	public void activate() throws Exception {
		server = Activated.start(app);
	}

	@After
	public void stop() {
		server.close();
	}

	private static void settle(Series_classic_ screen) throws InterruptedException {
		// All four bars are checked because one action can start loads behind any of them.
		Activated.await(() -> screen.progressSeries.getVisibility() == View.GONE && screen.progressCategories.getVisibility() == View.GONE
				&& screen.progressSeason.getVisibility() == View.GONE && screen.progressEpisodes.getVisibility() == View.GONE);
	}

	private Series_classic_ browse(Intent classic) throws Exception {
		Series_classic_ screen = Robolectric.buildActivity(Series_classic_.class, classic).setup().get();
		settle(screen);
		return screen;
	}

	/** The names a list shows once laid out. */
	private static String names(AdapterView<?> list) {
		// Idles the main looper for 100 ms so the list lays out its rows. Rows without series_name
		// are episode rows and are read from episode_name instead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.series_name);
			names.add((name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.episode_name)).getText().toString());
		}
		return String.join(",", names);
	}

	private static void click(Series_classic_ screen, AdapterView<?> list, int position) throws InterruptedException {
		// Passes a freshly built view for the position, as a tap would pass the clicked row, then
		// waits for the loads the click starts.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		settle(screen);
	}

	/** Opens Harbour Lights, then its first season. */
	private static void openSeason(Series_classic_ screen) throws InterruptedException {
		// Grid position 1 is Harbour Lights, which has two seasons.
		click(screen, screen.seriesGrid, 1);
		assertEquals("Season 1,Season 2", names(screen.seasonList));
		click(screen, screen.seasonList, 0);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void genre(Series_classic_ screen, int position) throws InterruptedException {
		// Binds a new holder for the genre entry and clicks it, so the genre bar's own listener
		// runs.
		RecyclerView.Adapter adapter = screen.genreRecycleView.getAdapter();
		RecyclerView.ViewHolder row = adapter.createViewHolder(screen.genreRecycleView, 0);
		adapter.bindViewHolder(row, position);
		row.itemView.performClick();
		settle(screen);
	}

	@Test
	public void catalogueIsDownloadedAndUnpackedThenKeptWhileCurrent() throws Exception {
		Intent classic = Activated.catalogue(Series_categories.class, Series_classic_.class);
		File json = new File(app.getFilesDir(), "serie.json");
		assertTrue(json.exists());
		assertEquals("Series", classic.getStringExtra("PACK_NAME"));
		assertEquals("127.0.0.1", classic.getStringExtra("IP"));
		// The extras carry the pack name, the client IP and the stream base under /serie/.
		assertTrue(classic.getStringExtra("SH").startsWith(server.url("/serie/")));

		// A known modification time that a new download would overwrite; an unchanged time means
		// the current serie.json was kept.
		assertTrue(json.setLastModified(1000000));
		Activated.catalogue(Series_categories.class, Series_classic_.class);
		assertEquals(1000000, json.lastModified());
	}

	@Test
	public void categoriesSeriesSeasonsEpisodesAndSearchList() throws Exception {
		// Seeds 1350 of 2700 for episode 5002, which the list must show on "2- The Fog" as 50 on
		// the bar with a watched icon.
		new AppStorage(app).updateProgress(5002, 1350, 2700);
		Intent classic = Activated.catalogue(Series_categories.class, Series_classic_.class);
		// series and seasons with no poster show the placeholder
		Path json = new File(app.getFilesDir(), "serie.json").toPath();
		// Blanks every series and season logo, after which the season header falls back to
		// R.drawable.logo2.
		Files.write(json, new String(Files.readAllBytes(json)).replaceAll("\"logo\":\"[^\"]*/(serie|season)_\\d+\\.png\"", "\"logo\":\"\"").getBytes());
		Series_classic_ screen = browse(classic);
		assertEquals("Drama,Short stories", names(screen.categoriesList));
		assertEquals("Mountain Road,Harbour Lights", names(screen.seriesGrid));
		assertEquals("Series", screen.movieBouquet.getText().toString());

		openSeason(screen);
		assertEquals(R.drawable.logo2, shadowOf(screen.logo.getDrawable()).getCreatedFromResId());
		assertEquals("1- The Lamp,2- The Fog", names(screen.episodesList));
		View fog = screen.episodesList.getChildAt(1);
		assertEquals(50, ((ProgressBar) fog.findViewById(R.id.episode_progress)).getProgress());
		assertEquals(R.drawable.watched_classic, shadowOf(((ImageView) fog.findViewById(R.id.episode_watched)).getDrawable()).getCreatedFromResId());
		// The first episode has no stored progress, so its bar shows 0.
		assertEquals(0, ((ProgressBar) screen.episodesList.getChildAt(0).findViewById(R.id.episode_progress)).getProgress());

		// back to the grid: it still follows the categories, the genre bar and the search after a season list was shown
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.VISIBLE, screen.allSeriesLayout.getVisibility());
		// Category 1 holds Night Tales alone.
		click(screen, screen.categoriesList, 1);
		assertEquals("Night Tales", names(screen.seriesGrid));
		// a type 1 series shows its episodes with no season list, and back leaves it
		click(screen, screen.seriesGrid, 0);
		// For this series a single BACK returns to the grid.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(View.VISIBLE, screen.allSeriesLayout.getVisibility());
		// After the Short stories category, genre entry 0 lists Mountain Road and Harbour Lights
		// again.
		genre(screen, 0);
		assertEquals("Mountain Road,Harbour Lights", names(screen.seriesGrid));
		// A two-letter query leaves the grid unchanged, and three letters filter it.
		screen.searchView.setQuery("mo", false);
		settle(screen);
		assertEquals("Mountain Road,Harbour Lights", names(screen.seriesGrid));
		screen.searchView.setQuery("mou", false);
		settle(screen);
		assertEquals("Mountain Road", names(screen.seriesGrid));
		click(screen, screen.categoriesList, 0);
		// With the search active, the first category click leaves Mysteries as the only category
		// listed.
		assertEquals("Mysteries", names(screen.categoriesList));

		// two searches typed before either has run: the last one's list alone, not both mixed
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		screen.searchView.setQuery("moun", false);
		screen.searchView.setQuery("mount", false);
		held.runAll();
		// names idles the main looper, which delivers the results of the two held searches.
		assertEquals("Mountain Road", names(screen.seriesGrid));
	}

	@Test
	public void anUnreadableCatalogueIsToldAndClosesTheScreen() throws Exception {
		Intent classic = Activated.catalogue(Series_categories.class, Series_classic_.class);
		Files.write(new File(app.getFilesDir(), "serie.json").toPath(), "{\"data\":[{}]}".getBytes());
		Series_classic_ screen = Robolectric.buildActivity(Series_classic_.class, classic).setup().get();
		Activated.await(screen::isFinishing);
		assertEquals(app.getString(R.string.catalogue_failed), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Controller of the most recently started player, so a test can drive its lifecycle with pause
	 * and resume.
	 */
	private ActivityController<VOD_player_serie_2_2> playing;

	/**
	 * Every episode played here already has stored progress, so the player must reach READY paused
	 * behind the resume panel.
	 */
	private VOD_player_serie_2_2 play(Intent episode) throws InterruptedException {
		ActivityController<VOD_player_serie_2_2> vod = playing = Robolectric.buildActivity(VOD_player_serie_2_2.class, episode).setup();
		Player player = ((PlayerView) vod.get().findViewById(R.id.player_view)).getPlayer();
		Activated.await(() -> player.getPlaybackState() == Player.STATE_READY);
		assertEquals(View.VISIBLE, vod.get().resumeLayout.getVisibility());
		assertFalse(player.getPlayWhenReady());
		return vod.get();
	}

	private static Player player(VOD_player_serie_2_2 vod) {
		return ((PlayerView) vod.findViewById(R.id.player_view)).getPlayer();
	}

	/**
	 * The player must be finishing after two BACK presses.
	 */
	private static void leave(VOD_player_serie_2_2 vod) {
		vod.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		vod.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(vod.isFinishing());
	}

	@Test
	public void episodeClickPlaysItResumesAndLeavingStoresItsProgress() throws Exception {
		AppStorage db = new AppStorage(app);
		// Seeds 6000 of 10000 for episode 5002, so resuming starts at 6000 or later.
		db.updateProgress(5002, 6000, 10000);
		Intent classic = Activated.catalogue(Series_categories.class, Series_classic_.class);
		Series_classic_ screen = browse(classic);
		openSeason(screen);
		click(screen, screen.episodesList, 1);
		Intent episode = shadowOf(screen).getNextStartedActivity();
		assertEquals(VOD_player_serie_2_2.class.getName(), episode.getComponent().getClassName());

		// the stand-in streams the clicked episode (second of the season, listed first in the catalogue)
		VOD_player_serie_2_2 vod = play(episode);
		// The player holds the season's episodes in order and starts at the clicked one, item 1,
		// with id 5002.
		assertEquals(1, player(vod).getCurrentMediaItemIndex());
		assertEquals("5002", vod.episodes.get(1).getId());
		assertEquals("2- The Fog", ((TextView) vod.findViewById(R.id.movie_name)).getText().toString());
		vod.resumeButton.performClick();
		assertTrue(player(vod).getPlayWhenReady());
		assertTrue(player(vod).getCurrentPosition() >= 6000);
		// Getting past 6500 shows that playback advanced from the resumed point.
		Activated.await(() -> player(vod).getCurrentPosition() >= 6500);
		// paused by the user, left and come back to: it stays where it was paused
		player(vod).setPlayWhenReady(false);
		long paused = player(vod).getCurrentPosition();
		playing.pause().resume();
		// Pausing and resuming the activity must keep the user's paused position, within 1 ms.
		assertEquals(paused, player(vod).getCurrentPosition(), 1);
		leave(vod);
		// Columns 2 and 3 of the row hold the position and the duration: at least 6500, and 10000
		// within 100.
		try (Cursor row = db.getProgress("5002")) {
			assertTrue(row.moveToFirst());
			assertTrue(row.getInt(2) >= 6500);
			assertEquals(10000, row.getInt(3), 100);
		}

		// the episode list shows it, and the season is still for watching
		Series_classic_ again = browse(classic);
		openSeason(again);
		assertEquals("1- The Lamp,2- The Fog", names(again.episodesList));
		View fog = again.episodesList.getChildAt(1);
		// 6500 of 10000 is 65 %, so the bar shows at least 65.
		assertTrue(((ProgressBar) fog.findViewById(R.id.episode_progress)).getProgress() >= 65);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Genre entry 2 lists the partly watched season as "Season 1", and clicking it opens the
		// episode list directly.
		genre(again, 2);
		assertEquals("Season 1", names(again.seriesGrid));
		click(again, again.seriesGrid, 0);
		assertEquals(View.VISIBLE, again.episodesLayout.getVisibility());
		assertEquals("1- The Lamp,2- The Fog", names(again.episodesList));

		// start over
		VOD_player_serie_2_2 over = play(episode);
		over.startButton.performClick();
		assertEquals(View.GONE, over.resumeLayout.getVisibility());
		assertTrue(player(over).getPlayWhenReady());
		// Under 1000 ms after start over, so playback began at the start and not at the stored
		// 6500 or later.
		assertTrue(player(over).getCurrentPosition() < 1000);

		// tracks: the stream's Audio button opens the track dialog, whose "disable" choice turns the audio off
		Button audio = (Button) ((ViewGroup) over.findViewById(R.id.controls_root)).getChildAt(0);
		assertEquals(over.getString(R.string.DB_List_epg_player_exo_java_btn_audio), audio.getText().toString());
		audio.performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ViewGroup tracks = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		// The first row of the track list is the disable choice. OK applies it, and the looper
		// idle lets the track selector take the new parameters.
		tracks.getChildAt(0).performClick();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DefaultTrackSelector selector = (DefaultTrackSelector) ((ExoPlayer) player(over)).getTrackSelector();
		assertTrue(selector.getParameters().getRendererDisabled((Integer) audio.getTag()));
		leave(over);
	}
}
