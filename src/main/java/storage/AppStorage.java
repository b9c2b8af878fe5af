package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local store: live-TV home groups, favourites and parental locks, movie and episode
 * progress, and the watching history of movies, episodes and series. Cursors give their columns in
 * the order the screens read them by index. Ids are stored with INTEGER affinity, so an id written
 * as an int and one looked up as a String ("12") match.
 */
public class AppStorage extends SQLiteOpenHelper {

    private static final String HOME = "home", GROUP_LOCK = "group_lock", FAVORITE = "favorite",
            CHANNEL_LOCK = "channel_lock", MOVIE_PROGRESS = "movie_progress", EPISODE_PROGRESS = "episode_progress",
            MOVIE_HISTORY = "movie_history", EPISODE_HISTORY = "episode_history", SERIES_HISTORY = "series_history";

    // Arguments of addHome/addGroupLock, addFavorite/addChannelLock, the movie and episode history, addPackHistory
    private static final String[] GROUP = {"id", "name", "logo", "type", "parent", "kids", "sport", "locked"};
    private static final String[] CHANNEL = {"id", "name", "logo", "category", "link", "status", "epg_id", "subtype", "replay_id", "locked"};
    private static final String[] VIDEO = {"id", "name", "parent", "url", "genre", "description", "actors", "date", "date_added", "logo", "thumb", "trailer", "rate", "multi_lang", "multi_sub"};
    private static final String[] SERIES = {"id", "name", "logo", "thumb", "type", "parent", "main", "affich", "rate", "description", "actors"};
    private static final String[] PROGRESS = {"id", "position", "duration"};

    public AppStorage(Context context) {
        super(context, "draritor.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // home and the progress tables have a row number before the id: getCategories() is read from
        // column 1, getMovie()/getProgress() read the position in column 2 and the duration in column 3.
        create(db, HOME, true, GROUP);
        create(db, GROUP_LOCK, false, GROUP);
        create(db, FAVORITE, false, CHANNEL);
        create(db, CHANNEL_LOCK, false, CHANNEL);
        create(db, MOVIE_PROGRESS, true, PROGRESS);
        create(db, EPISODE_PROGRESS, true, PROGRESS);
        create(db, MOVIE_HISTORY, false, VIDEO);
        create(db, EPISODE_HISTORY, false, VIDEO);
        create(db, SERIES_HISTORY, false, SERIES);
    }

    private static void create(SQLiteDatabase db, String table, boolean rowNumber, String[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
        if (rowNumber) sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("id INTEGER UNIQUE");
        for (int i = 1; i < columns.length; i++) sql.append(", ").append(columns[i]);
        db.execSQL(sql.append(")").toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    // A row with the same id replaces the stored one, so a second add never duplicates.
    private boolean put(String table, String[] columns, Object... values) {
        ContentValues row = new ContentValues();
        for (int i = 0; i < columns.length; i++) row.put(columns[i], values[i] == null ? null : String.valueOf(values[i]));
        return getWritableDatabase().insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    private boolean delete(String table, Object id) {
        return getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)}) > 0;
    }

    private int count(String table, Object id) {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, "id = ?", new String[]{String.valueOf(id)});
    }

    private Cursor rows(String table, String where, Object id, String order) {
        return getReadableDatabase().query(table, null, where, where == null ? null : new String[]{String.valueOf(id)}, null, null, order);
    }

    // ---- live TV: home groups and group locks (id, name, logo, type, parent, kids, sport, locked)

    public boolean addHome(String id, String name, String logo, String type, String parent, String kids, String sport, String locked) {
        return put(HOME, GROUP, id, name, logo, type, parent, kids, sport, locked);
    }

    public boolean deleteHome(Integer id) { return delete(HOME, id); }

    public boolean isHomeGroup(Integer id) { return count(HOME, id) != 0; }

    public boolean isInHome(Integer id) { return isHomeGroup(id); }

    /** Home groups in the order they were added: 0 row number, 1 id, 2 name, 3 logo, 4 type, 5 parent, 6 kids, 7 sport, 8 locked. */
    public Cursor getCategories() { return rows(HOME, null, null, "_id"); }

    /** True when home groups are stored: the home list then shows them instead of all top groups. */
    public boolean hasCachedChannels() { return DatabaseUtils.queryNumEntries(getReadableDatabase(), HOME) != 0; }

    public boolean hasFavorites() { return hasCachedChannels(); }

    public boolean addGroupLock(String id, String name, String logo, String type, String parent, String kids, String sport, String locked) {
        return put(GROUP_LOCK, GROUP, id, name, logo, type, parent, kids, sport, locked);
    }

    public boolean deleteGroupLock(Integer id) { return delete(GROUP_LOCK, id); }

    // .6:164 asks this of a home group as isLocked; .5:505 asks isChannelLocked of a favourite as isLocked
    public boolean isGroupLocked(Integer id) { return count(GROUP_LOCK, id) != 0; }

    // ---- live TV: favourites and channel locks, the ten addFavorite arguments as columns 0-9

    public boolean addFavorite(String id, String name, String logo, String category, String link, String status, String epgId, String subtype, String replayId, String locked) {
        return put(FAVORITE, CHANNEL, id, name, logo, category, link, status, epgId, subtype, replayId, locked);
    }

    public boolean deleteFavorite(Integer id) { return delete(FAVORITE, id); }

    public boolean isFavorite(Integer id) { return count(FAVORITE, id) != 0; }

    /** Favourites in the order they were added, columns 0-9 = the addFavorite arguments. */
    public Cursor getFavorites() { return rows(FAVORITE, null, null, "rowid"); }

    public boolean addChannelLock(String id, String name, String logo, String category, String link, String status, String epgId, String subtype, String replayId, String locked) {
        return put(CHANNEL_LOCK, CHANNEL, id, name, logo, category, link, status, epgId, subtype, replayId, locked);
    }

    public boolean deleteChannelLock(Integer id) { return delete(CHANNEL_LOCK, id); }

    public boolean isChannelLocked(Integer id) { return count(CHANNEL_LOCK, id) != 0; }

    // ---- movies: progress (0 row number, 1 id, 2 position, 3 duration) and history (getMovies order)

    public boolean updateMovie(String id, int position, int duration) {
        return put(MOVIE_PROGRESS, PROGRESS, id, position, duration);
    }

    public int countMovie(String id) { return count(MOVIE_PROGRESS, id); }

    public Cursor getMovie(String id) { return rows(MOVIE_PROGRESS, "id = ?", id, null); }

    public boolean addMovieHistory(String id, String name, String parent, String url, String genre, String description, String actors, String date, String dateAdded, String logo, String thumb, String trailer, String rate, String multiLang, String multiSub) {
        return put(MOVIE_HISTORY, VIDEO, id, name, parent, url, genre, description, actors, date, dateAdded, logo, thumb, trailer, rate, multiLang, multiSub);
    }

    /** Movies watched, latest first: 0 id, 1 name, 2 parent, 3 url, 4 genre, 5 description, 6 actors, 7 date, 8 date added, 9 logo, 10 thumb, 11 trailer, 12 rate, 13 multiLang, 14 multiSub. */
    public Cursor getMovies() { return rows(MOVIE_HISTORY, null, null, "rowid DESC"); }

    // ---- series: episode progress (as the movie progress), episode history, series watched

    public boolean updateProgress(int id, int position, int duration) {
        return put(EPISODE_PROGRESS, PROGRESS, id, position, duration);
    }

    public int countProgress(String id) { return count(EPISODE_PROGRESS, id); }

    public Cursor getProgress(String id) { return rows(EPISODE_PROGRESS, "id = ?", id, null); }

    public boolean addEpisodeHistory(String id, String name, String parent, String url, String genre, String description, String actors, String date, String dateAdded, String logo, String thumb, String trailer, String rate, String multiLang, String multiSub) {
        return put(EPISODE_HISTORY, VIDEO, id, name, parent, url, genre, description, actors, date, dateAdded, logo, thumb, trailer, rate, multiLang, multiSub);
    }

    public boolean addPackHistory(String id, String name, String logo, String thumb, String type, String parent, String main, String affich, String rate, String description, String actors) {
        return put(SERIES_HISTORY, SERIES, id, name, logo, thumb, type, parent, main, affich, rate, description, actors);
    }

    /** Series watched, latest first: 0 id, 1 name, 2 logo, 3 thumb, 4 type, 5 parent, 6 main, 7 affich, 8 rate, 9 description, 10 actors. */
    public Cursor getWatchingSeries() { return rows(SERIES_HISTORY, null, null, "rowid DESC"); }
}
