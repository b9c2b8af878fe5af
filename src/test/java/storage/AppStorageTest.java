/*
 * Exercises AppStorage against the application context, writing rows through its add and update
 * methods and reading them back through Cursors. row turns the current row into strings column by
 * column, so the tests pin down the column positions and row counts that readers depend on.
 * Repeated adds and updates of one id end in one row. A channel lock and a group lock on the same
 * id are separate. A progress row written with an int id is found by its string form.
 */
package storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStorageTest {

    /**
     * JUnit creates a new test instance for each method, so each test has its own AppStorage,
     * closed in close.
     */
    private final AppStorage store = new AppStorage(RuntimeEnvironment.getApplication());

    @After
    public void close() { store.close(); }

    /**
     * Reads every column as a string, in order. The cursor must already sit on a row.
     */
    private static String[] row(Cursor c) {
        String[] values = new String[c.getColumnCount()];
        for (int i = 0; i < values.length; i++) values[i] = c.getString(i);
        return values;
    }

    @Test
    public void favouriteChannelIsListedInArgumentOrderOnceAndRemoved() {
        // Ten values passed in this order must come back as the row's ten columns in the same
        // order.
        String[] fav = {"12", "News", "logo.png", "3", "http://s/12", "1", "ch0012", "live", "7", "0"};
        assertTrue(store.addFavorite(fav[0], fav[1], fav[2], fav[3], fav[4], fav[5], fav[6], fav[7], fav[8], fav[9]));
        // The second identical add also returns true, yet the count below stays 1.
        assertTrue(store.addFavorite(fav[0], fav[1], fav[2], fav[3], fav[4], fav[5], fav[6], fav[7], fav[8], fav[9]));
        assertTrue(store.isFavorite(12));
        Cursor c = store.getFavorites();
        assertEquals(1, c.getCount());
        c.moveToNext();
        assertArrayEquals(fav, row(c));
        c.close();
        // a channel lock and a group lock on the same id are kept apart
        store.addChannelLock(fav[0], fav[1], fav[2], fav[3], fav[4], fav[5], fav[6], fav[7], fav[8], fav[9]);
        assertTrue(store.isChannelLocked(12));
        assertFalse(store.isGroupLocked(12));
        // Deleting the favourite leaves the channel lock on 12. A second delete returns false
        // because no favourite row is left.
        assertTrue(store.deleteFavorite(12));
        assertFalse(store.isFavorite(12));
        assertFalse(store.deleteFavorite(12));
        assertTrue(store.isChannelLocked(12));
    }

    @Test
    public void homeGroupsAreReadFromColumnOneWithTheLockFlagInColumnEight() {
        // An empty store has no favourites. After the addHome calls, hasCachedChannels reports
        // true.
        assertFalse(store.hasFavorites());
        store.addHome("4", "Sport", "s.png", "1", "0", "0", "0", "1");
        store.addHome("2", "Kids", "k.png", "1", "0", "1", "0", "0");
        assertTrue(store.hasCachedChannels());
        assertTrue(store.isInHome(4));
        // Rows come back in insertion order, id 4 then 2, and column 0 is not checked. The eight
        // addHome arguments fill columns 1 to 8, so Sport's last argument "1" is read from column
        // 8.
        Cursor c = store.getCategories();
        c.moveToNext();
        assertEquals("4", c.getString(1));
        assertEquals("Sport", c.getString(2));
        assertEquals("1", c.getString(8));
        c.moveToNext();
        assertEquals("2", c.getString(1));
        c.close();
        assertTrue(store.deleteHome(4));
        assertFalse(store.isHomeGroup(4));
    }

    @Test
    public void moviePlayedTwiceReadsBackAsMoviesClassicDoes() {
        String[] movie = {"31", "Film", "5", "http://s/31", "Drama", "desc", "actors", "2020", "2024-01-02 10:00", "l.png", "t.png", "tr", "7.5", "1", "0"};
        // The second update replaces the first in the same row: 1350000 * 100 / 2700000 = 50,
        // whereas the first pair would give 10.
        store.updateMovie("31", 600000, 6000000);
        store.updateMovie("31", 1350000, 2700000);
        store.addMovieHistory(movie[0], movie[1], movie[2], movie[3], movie[4], movie[5], movie[6], movie[7], movie[8], movie[9], movie[10], movie[11], movie[12], movie[13], movie[14]);
        store.addMovieHistory("40", "Other", "5", "u", "g", "d", "a", "2021", "2024", "l", "t", "tr", "5", "0", "0");
        // Re-adding movie 31 after 40 still gives two history rows, with 31 first as the later
        // one. Movie 40 has history but no progress, so countMovie("40") is 0.
        store.addMovieHistory(movie[0], movie[1], movie[2], movie[3], movie[4], movie[5], movie[6], movie[7], movie[8], movie[9], movie[10], movie[11], movie[12], movie[13], movie[14]);

        // Movies_classic: percent = column 2 * 100 / column 3, over every row of getMovie
        assertEquals(1, store.countMovie("31"));
        Cursor c = store.getMovie("31");
        assertEquals(1, c.getCount());
        c.moveToNext();
        assertEquals(50, Integer.parseInt(c.getString(2)) * 100 / Integer.parseInt(c.getString(3)));
        c.close();
        assertEquals(0, store.countMovie("40"));

        // "still watching": columns 0-14, one row a movie, the last watched first
        Cursor list = store.getMovies();
        assertEquals(2, list.getCount());
        list.moveToNext();
        assertArrayEquals(movie, row(list));
        list.close();
    }

    @Test
    public void episodeProgressWrittenWithAnIntIdIsFoundByItsStringId() {
        // The second update overwrites the first, leaving one row with position 90000 and duration
        // 100000, found through the string id "1001".
        store.updateProgress(1001, 5000, 100000);
        store.updateProgress(1001, 90000, 100000);
        assertEquals(1, store.countProgress("1001"));
        Cursor c = store.getProgress("1001");
        c.moveToNext();
        assertEquals(90000L, Long.parseLong(c.getString(2)));
        assertEquals(100000, Integer.parseInt(c.getString(3)));
        c.close();
        assertEquals(0, store.countProgress("1002"));

        // Eleven values passed in this order must read back unchanged as the first row of
        // getWatchingSeries.
        String[] pack = {"8", "Show", "l", "t", "serie", "2", "1", "a.png", "8", "d", "x"};
        store.addPackHistory(pack[0], pack[1], pack[2], pack[3], pack[4], pack[5], pack[6], pack[7], pack[8], pack[9], pack[10]);
        Cursor series = store.getWatchingSeries();
        series.moveToNext();
        assertArrayEquals(pack, row(series));
        series.close();
    }
}
