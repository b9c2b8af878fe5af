/*
 * Tests the VOD path. Activated.catalogue runs Movies_categories, which leaves movie.json in the
 * files directory and yields the Intent for Movies_classic. That screen offers bouquets, a genre
 * bar, search and a detail panel, and its play button starts VOD_player_2 with an encrypted link.
 * Activated.start activates the app against a local IptvServer before each test, and stop closes
 * it afterwards. The grid reloads off the main thread, so every action that changes it is followed
 * by waitMovies. A position left in the player later shows in the browser as a watched icon and a
 * percentage.
 */
package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import models.Genre;
import models.Movie;
import server.IptvServer;

/** The VOD tile's jobs behind the activation: Movies_categories → Movies_classic → VOD_player_2, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

	/**
	 * Typed as Global for getFilesDir, the string resources and decode, which the checks use.
	 */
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

	/**
	 * Opens Movies_classic from the Intent that the catalogue step returned and waits for its
	 * first movie list.
	 */
	private Movies_classic browse() throws Exception {
		Movies_classic screen = Robolectric.buildActivity(Movies_classic.class, Activated.catalogue(Movies_categories.class, Movies_classic.class)).setup().get();
		waitMovies(screen);
		return screen;
	}

	private static void waitMovies(Movies_classic screen) throws InterruptedException {
		// Both conditions are needed: the adapter stays null until the first load, and the
		// progress bar is hidden only once a load has finished.
		Activated.await(() -> screen.movieAdapter != null && screen.movieProgress.getVisibility() == View.GONE);
	}

	/**
	 * Turns the list into text such as "[The Long Voyage, Laugh Lines]", so one assert compares a
	 * whole list.
	 */
	private static String names(Movies_classic screen) {
		List<String> names = new ArrayList<>();
		for (Movie movie : screen.movies) names.add(movie.getName());
		return names.toString();
	}

	/** Clicks a genre-bar entry through its adapter's row. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void genre(Movies_classic screen, int position) throws InterruptedException {
		// Builds and binds a new holder for the position and clicks its row, which runs the same
		// listener as a user's tap; the raw adapter accepts any holder type.
		RecyclerView.Adapter adapter = screen.genreRecycler.getAdapter();
		RecyclerView.ViewHolder row = adapter.createViewHolder(screen.genreRecycler, 0);
		adapter.bindViewHolder(row, position);
		row.itemView.performClick();
		waitMovies(screen);
	}

	/**
	 * Resource id the drawable was created from, so the shown icons compare as R.drawable ids.
	 */
	private static int shown(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void catalogueIsDownloadedAndUnpackedThenKeptWhileCurrent() throws Exception {
		Intent classic = Activated.catalogue(Movies_categories.class, Movies_classic.class);
		// The catalogue step leaves movie.json behind, and its extras give Movies_classic the pack
		// name, the client IP and the stream base under /movie/.
		File json = new File(app.getFilesDir(), "movie.json");
		assertTrue(json.exists());
		assertEquals("Movies", classic.getStringExtra("PACK_NAME"));
		assertEquals("127.0.0.1", classic.getStringExtra("IP"));
		assertTrue(classic.getStringExtra("SH").startsWith(server.url("/movie/")));

		// A known modification time that a second download would overwrite; if it is unchanged
		// after the second run, the current file was kept.
		assertTrue(json.setLastModified(1000000));
		Activated.catalogue(Movies_categories.class, Movies_classic.class);
		assertEquals(1000000, json.lastModified());
	}

	@Test
	public void bouquetsGenreBarAndSearchFillTheGrid() throws Exception {
		Movies_classic screen = browse();
		List<String> bouquets = new ArrayList<>();
		for (Genre genre : screen.genres) bouquets.add(genre.getName());
		assertEquals("[Cinema, Family, Collections]", bouquets.toString());
		assertEquals(6, screen.categories.size());
		// Recently added (30 days) is the first list
		assertEquals("[The Long Voyage, Laugh Lines]", names(screen));

		// Genre entry 1 lists all four movies, entry 2 none before anything has been played, and
		// entry 5 two.
		genre(screen, 1);
		assertEquals("[The Long Voyage, Quiet Harbour, Laugh Lines, Old Reels]", names(screen));
		genre(screen, 2);
		assertEquals("[]", names(screen));
		genre(screen, 5);
		assertEquals("[Quiet Harbour, Old Reels]", names(screen));

		// a bouquet keeps the chosen genre
		screen.categoryList.performItemClick(screen.categoryAdapter.getView(0, null, screen.categoryList), 0, 0);
		waitMovies(screen);
		assertEquals("[Quiet Harbour]", names(screen));

		// A two-letter query leaves the list unchanged. From three letters on, the search replaces
		// the list, here with Laugh Lines, which was not in the filtered list.
		screen.movieSearch.setQuery("la", false);
		waitMovies(screen);
		assertEquals("[Quiet Harbour]", names(screen));
		screen.movieSearch.setQuery("lau", false);
		waitMovies(screen);
		assertEquals("[Laugh Lines]", names(screen));
		// after a fixed entry a bouquet lists all of itself
		genre(screen, 1);
		screen.categoryList.performItemClick(screen.categoryAdapter.getView(1, null, screen.categoryList), 1, 0);
		waitMovies(screen);
		assertEquals("[Laugh Lines]", names(screen));

		// two searches typed before either has run: the last one's list alone, not both mixed
		PausedExecutorService held = new PausedExecutorService();
		// The held executor queues both search tasks, so they run only on runAll, and the looper
		// idle then delivers their results.
		ShadowPausedAsyncTask.overrideExecutor(held);
		screen.movieSearch.setQuery("laug", false);
		screen.movieSearch.setQuery("laugh", false);
		held.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Laugh Lines]", names(screen));
	}

	@Test
	public void anUnreadableCatalogueOrAnUnreachableServerIsToldAndClosesTheScreen() throws Exception {
		Intent classic = Activated.catalogue(Movies_categories.class, Movies_classic.class);
		// A data entry with no fields at all must be reported as catalogue_failed and must close
		// the screen.
		Files.write(new File(app.getFilesDir(), "movie.json").toPath(), "{\"data\":[{}]}".getBytes());
		Movies_classic screen = Robolectric.buildActivity(Movies_classic.class, classic).setup().get();
		Activated.await(screen::isFinishing);
		assertEquals(app.getString(R.string.catalogue_failed), ShadowToast.getTextOfLatestToast());

		// With the server closed, the categories step itself fails to connect, toasts
		// connection_failed and finishes.
		server.close();
		Activity categories = Robolectric.buildActivity(Movies_categories.class, Activated.extras(app, Movies_categories.class, "102")).setup().get();
		Activated.await(categories::isFinishing);
		assertEquals(app.getString(R.string.connection_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gridClickShowsTheDetailPanel() throws Exception {
		Intent classic = Activated.catalogue(Movies_categories.class, Movies_classic.class);
		// a movie with no poster shows the placeholder, in the grid and in the detail
		Path json = new File(app.getFilesDir(), "movie.json").toPath();
		// Blanks the logo of movie 1001 in the stored JSON; its tile and its detail view must then
		// fall back to R.drawable.logo.
		Files.write(json, new String(Files.readAllBytes(json)).replaceAll("\"logo\":\"[^\"]*/movie_1001\\.png\"", "\"logo\":\"\"").getBytes());
		Movies_classic screen = Robolectric.buildActivity(Movies_classic.class, classic).setup().get();
		waitMovies(screen);
		// Idling lets the grid lay out its children before getChildAt reads the first tile.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.logo, shown(screen.movieGrid.getChildAt(0).findViewById(R.id.row_movie_logo)));
		screen.movieGrid.performItemClick(null, 0, 0);
		assertEquals(R.drawable.logo, shown(screen.logoView));

		assertEquals(View.GONE, screen.allMoviesPanel.getVisibility());
		assertEquals(View.VISIBLE, screen.singleMoviePanel.getVisibility());
		assertEquals("The Long Voyage", screen.movieNameView.getText().toString());
		assertEquals("Movies", screen.bouquetView.getText().toString());
		// 7.5 out of 10 is 3.75 of five stars: the third star is full, the fourth half and the
		// fifth empty.
		assertEquals("7.5/10", screen.rateView.getText().toString());
		assertEquals(R.drawable.movie_star_full, shown(screen.ratingStar3));
		assertEquals(R.drawable.movie_star_half, shown(screen.ratingStar4));
		assertEquals(R.drawable.movie_star_empty, shown(screen.ratingStar5));
		// lang "Anglais, Français", sub "Français"
		assertEquals(View.VISIBLE, screen.ukLangIcon.getVisibility());
		assertEquals(View.VISIBLE, screen.franceLangIcon.getVisibility());
		assertEquals(View.GONE, screen.spainLangIcon.getVisibility());
		assertEquals(View.VISIBLE, screen.franceSubIcon.getVisibility());
		assertEquals(View.GONE, screen.ukSubIcon.getVisibility());
		// Empty because nothing of this movie has been played yet.
		assertEquals("", screen.percentView.getText().toString());
	}

	@Test
	public void playStreamsTheMovieAndLeavingPartWayListsItUnderStillWatching() throws Exception {
		Movies_classic screen = browse();
		screen.movieGrid.performItemClick(null, 0, 0);
		screen.playButton.performClick();
		Intent play = shadowOf(screen).getNextStartedActivity();
		assertEquals(VOD_player_2.class.getName(), play.getComponent().getClassName());
		String link = play.getStringExtra("CH");
		// The CH extra is the /movie/ URL followed by an encoded, encrypted token. Decoding it and
		// decrypting with the screen's key and IV gives "id*code*ip", here 1001, the activation
		// code and 127.0.0.1.
		assertEquals("1001*" + Activated.CODE + "*127.0.0.1", Global.decrypt(
				app.decode(link.substring(server.url("/movie/").length())), screen.encKey, screen.encIv));

		// the stand-in server streams it: the player gets ready (a one-second stream may already have ended), then is left at half of its second
		ActivityController<VOD_player_2> vod = Robolectric.buildActivity(VOD_player_2.class, play).setup();
		Activated.await(() -> vod.get().player.getPlaybackState() >= Player.STATE_READY);
		vod.get().player.setPlayWhenReady(false);
		vod.get().player.seekTo(500);
		// After the player is destroyed at 500 ms, genre entry 2 lists the movie with the watched
		// icon and the detail shows "50 %".
		vod.pause().stop().destroy();

		genre(screen, 2);
		assertEquals("[The Long Voyage]", names(screen));
		assertEquals(R.drawable.watched_classic, screen.movies.get(0).getWatchedIcon());
		screen.movieGrid.performItemClick(null, 0, 0);
		assertEquals("50 %", screen.percentView.getText().toString());

		// played again: held until resume or start over is chosen
		ActivityController<VOD_player_2> again = Robolectric.buildActivity(VOD_player_2.class, play).setup();
		// The stored position reopens the player paused at 500 ms behind the resume panel; the
		// start button then hides the panel, seeks to 0 and plays.
		assertEquals(View.VISIBLE, again.get().resumeLayout.getVisibility());
		assertEquals(500, again.get().player.getCurrentPosition());
		assertTrue(!again.get().player.getPlayWhenReady());
		again.get().findViewById(R.id.vod_button_start).performClick();
		assertEquals(View.GONE, again.get().resumeLayout.getVisibility());
		assertEquals(0, again.get().player.getCurrentPosition());
		assertTrue(again.get().player.getPlayWhenReady());
		again.pause().stop().destroy();
	}
}
