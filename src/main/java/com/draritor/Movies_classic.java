/*
 * Runs a movie catalogue screen. It has a list of bouquets, a horizontal strip of genres, a
 * searchable movie grid, and a detail panel whose play button opens VOD_player_2 with an encrypted
 * stream link. onCreate copies the launch extras into static fields, binds the views and starts
 * FetchDataTask. That task parses the app's "movie" JSON into movieArray, categoryArray and
 * bouquetArray, then chains GenreLoadTask, CategoriesLoadTask and RecentMoviesTask. Each movie
 * task builds its own result list off the main thread and swaps it into movies, the grid's backing
 * list, in onPostExecute. Clicks on bouquets, genres and the search box pick the next task, using
 * the shared categoryId and genreName.
 */
package com.draritor;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import storage.AppStorage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import adapters.CategoryAdapter;
import adapters.GenreAdapter;
import adapters.MovieAdapter;

import models.Category;
import models.Genre;
import models.Movie;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Hands itself to the GenreAdapter constructor as the listener, so clicks in the horizontal genre
 * strip arrive in onGenreClick. The fields below hold the parsed JSON, the two backing lists and
 * the selection state that the click handlers and the AsyncTask subclasses share.
 */
public class Movies_classic extends Activity implements GenreAdapter.GenreClickListener {

    /**
     * Static, so each onCreate overwrites the value for every instance. It is joined into every
     * stream link the tasks and the play button build, and it is passed on to the player as
     * ACTIVECODE.
     */
    public static String activeCode;
    static String uid;
    static String serial;
    static String model;
    static String packId;
    static String message;
    static String packName;
    /**
     * streamHost is the prefix of every stream link. streamKey and streamInfo are only read once,
     * in onCreate, to derive encKey and encIv.
     */
    static String streamHost;
    static String streamKey;
    static String streamInfo;
    /**
     * Appended as the third '*'-separated part of the link built by the play button, and also sent
     * to the player as the IP extra.
     */
    static String clientIp;

    LinearLayout leftPanel, rightPanel;
    /**
     * Created only in CategoriesLoadTask.onPostExecute. Every movie task's onPostExecute calls
     * notifyDataSetChanged on it, so those tasks rely on the category load having finished first.
     */
    MovieAdapter movieAdapter;
    /**
     * categoryAdapter is built over genres and shown in categoryList. genreAdapter is built over
     * categories and shown in genreRecycler. Each list is therefore displayed by the adapter whose
     * name belongs to the other.
     */
    CategoryAdapter categoryAdapter;
    ArrayList<Category> categories;
    ArrayList<Movie> movies;
    ArrayList<Genre> genres;
    RecyclerView genreRecycler;
    GenreAdapter genreAdapter;
    ListView categoryList;
    GridView movieGrid;
    SearchView movieSearch;
    /**
     * Filled once by FetchDataTask.doInBackground and only read afterwards. movieArray feeds the
     * movie tasks, categoryArray feeds CategoriesLoadTask, and bouquetArray feeds loadGenres.
     */
    JsonParser jsonParser;
    JsonObject rootJson, dataItem;
    JsonArray dataArray, movieArray, categoryArray, bouquetArray;
    /**
     * Holds the last query longer than two characters, set both while typing and on submit.
     */
    String searchText;
    /**
     * Title of the last clicked genre, or "" before any genre click. A bouquet click treats "" and
     * the three fixed titles as "whole bouquet"; any other title becomes a genre filter.
     */
    String genreName = "";
    String pendingQuery = "";

    LinearLayout allMoviesPanel, singleMoviePanel;

    ImageView ratingStar1, ratingStar2, ratingStar3, ratingStar4, ratingStar5;

    ImageView naLangIcon, chinaLangIcon, franceLangIcon, germanyLangIcon, greeceLangIcon, indiaLangIcon, iranLangIcon,
            italyLangIcon, russiaLangIcon, saudiLangIcon, southAfricaLangIcon, southKoreaLangIcon, spainLangIcon,
            swedenLangIcon, turkeyLangIcon, ukLangIcon;

    ImageView naSubIcon, chinaSubIcon, franceSubIcon, germanySubIcon, greeceSubIcon, indiaSubIcon, iranSubIcon,
            italySubIcon, russiaSubIcon, saudiSubIcon, southAfricaSubIcon, southKoreaSubIcon, spainSubIcon,
            swedenSubIcon, turkeySubIcon, ukSubIcon;

    ImageView logoView;

    TextView movieNameView, rateView, yearView, percentView, actorsView, genreView, bouquetView, dateView, descView;

    ProgressBar progressBar;

    /**
     * Last parsed rate of the movie shown in the detail panel; it is 0 when the rate text is empty
     * or not a number.
     */
    float rating;

    Button playButton;

    /**
     * Local store used for two things: per-movie progress (countMovie, getMovie) in the detail
     * panel, and the list read by LocalMoviesTask (getMovies).
     */
    AppStorage database;
    /**
     * Set by a grid click and read by the play button. It stays null until a movie has been
     * opened.
     */
    Movie selectedMovie;
    Cursor cursor;
    int cursorCount = 0;

    RelativeLayout genreProgress, movieProgress;

    Global app;

    /**
     * Derived in onCreate and passed to every Global.encrypt call, both in the movie tasks and in
     * the play button.
     */
    String encKey, encIv;

    /**
     * Starts as PACK_ID and is replaced by the id of each clicked bouquet. onGenreClick compares
     * it with 102 to choose between the whole-catalogue tasks and the bouquet-filtered ones.
     */
    int categoryId;
    Animation bounceAnim;

    /**
     * Each field remembers the last view that got bounceAnim. A click on that same view again is
     * ignored, and a click on another view first clears the old view's animation.
     */
    View selectedGenreView = null;
    View selectedMovieView = null;

    /**
     * Their LinearLayout weights are swapped by the search box's focus listener: 6 and 4 while
     * focused, 9 and 1 otherwise.
     */
    LinearLayout genresLayout, searchLayout;

    /**
     * True after a bouquet of type "2" was opened. The next back key then reloads the bouquets
     * under 102 instead of leaving the screen.
     */
    boolean showingStillWatching = false;

    /**
     * Written only by RecentMoviesTask, as the number of movies it found.
     */
    int movieTotal = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; Android throws if the content view
        // is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display awake for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.movies_classic);

        // One Animation instance is shared by the bouquet list and the genre strip; clearAnimation
        // on the previous view stops it there before it starts on the new one.
        bounceAnim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // The cast requires the application class to be Global; any other application class throws
        // ClassCastException here.
        app = (Global) getApplicationContext();
        database = new AppStorage(this);

        Intent intent = getIntent();
        // getExtras() must be non-null, so the screen has to be started with extras. A missing key
        // gives a null string rather than an error at this point.
        activeCode = intent.getExtras().getString("ACTIVECODE");
        uid = intent.getExtras().getString("UID");
        serial = intent.getExtras().getString("SERIAL");
        model = intent.getExtras().getString("MODEL");
        packId = intent.getExtras().getString("PACK_ID");
        message = intent.getExtras().getString("MSG");
        packName = intent.getExtras().getString("PACK_NAME");
        streamHost = intent.getExtras().getString("SH");
        streamKey = intent.getExtras().getString("SK");
        streamInfo = intent.getExtras().getString("SI");
        clientIp = intent.getExtras().getString("IP");

        // PACK_ID must be a decimal integer string; null or anything else makes Integer.parseInt
        // throw NumberFormatException and onCreate fails.
        categoryId = Integer.parseInt(packId);

        genreRecycler = findViewById(R.id.recycle_view_genres);
        leftPanel = findViewById(R.id.left);
        rightPanel = findViewById(R.id.right);
        categoryList = findViewById(R.id.listview_categories);
        movieGrid = findViewById(R.id.gridview_movies);
        movieSearch = findViewById(R.id.movies_search);
        playButton = findViewById(R.id.play_button);
        genresLayout = findViewById(R.id.lin_genres2);
        searchLayout = findViewById(R.id.lin_search);
        progressBar = findViewById(R.id.progressBar_process);
        logoView = findViewById(R.id.logo);

        movieNameView = findViewById(R.id.movie_name);
        rateView = findViewById(R.id.movie_rate_number);
        yearView = findViewById(R.id.movie_year);
        percentView = findViewById(R.id.percentage_process);
        actorsView = findViewById(R.id.movie_actors);
        genreView = findViewById(R.id.movie_genre);
        bouquetView = findViewById(R.id.movie_bouq);
        dateView = findViewById(R.id.movie_date_a);
        descView = findViewById(R.id.movie_desc);

        ratingStar1 = findViewById(R.id.movie_rating_star_01);
        ratingStar2 = findViewById(R.id.movie_rating_star_02);
        ratingStar3 = findViewById(R.id.movie_rating_star_03);
        ratingStar4 = findViewById(R.id.movie_rating_star_04);
        ratingStar5 = findViewById(R.id.movie_rating_star_05);

        naLangIcon = findViewById(R.id.icon_na_multi_lang);
        chinaLangIcon = findViewById(R.id.icon_china_multi_lang);
        franceLangIcon = findViewById(R.id.icon_france_multi_lang);
        germanyLangIcon = findViewById(R.id.icon_germany_multi_lang);
        greeceLangIcon = findViewById(R.id.icon_greece_multi_lang);
        indiaLangIcon = findViewById(R.id.icon_india_multi_lang);
        iranLangIcon = findViewById(R.id.icon_iran_multi_lang);
        italyLangIcon = findViewById(R.id.icon_italy_multi_lang);
        russiaLangIcon = findViewById(R.id.icon_russia_multi_lang);
        saudiLangIcon = findViewById(R.id.icon_saudi_arabia_multi_lang);
        southAfricaLangIcon = findViewById(R.id.icon_south_africa_multi_lang);
        southKoreaLangIcon = findViewById(R.id.icon_south_korea_multi_lang);
        spainLangIcon = findViewById(R.id.icon_spain_multi_lang);
        swedenLangIcon = findViewById(R.id.icon_sweden_multi_lang);
        turkeyLangIcon = findViewById(R.id.icon_turkey_multi_lang);
        ukLangIcon = findViewById(R.id.icon_united_kingdom_multi_lang);

        naSubIcon = findViewById(R.id.icon_na_multi_sub);
        chinaSubIcon = findViewById(R.id.icon_china_multi_sub);
        franceSubIcon = findViewById(R.id.icon_france_multi_sub);
        germanySubIcon = findViewById(R.id.icon_germany_multi_sub);
        greeceSubIcon = findViewById(R.id.icon_greece_multi_sub);
        indiaSubIcon = findViewById(R.id.icon_india_multi_sub);
        iranSubIcon = findViewById(R.id.icon_iran_multi_sub);
        italySubIcon = findViewById(R.id.icon_italy_multi_sub);
        russiaSubIcon = findViewById(R.id.icon_russia_multi_sub);
        saudiSubIcon = findViewById(R.id.icon_saudi_arabia_multi_sub);
        southAfricaSubIcon = findViewById(R.id.icon_south_africa_multi_sub);
        southKoreaSubIcon = findViewById(R.id.icon_south_korea_multi_sub);
        spainSubIcon = findViewById(R.id.icon_spain_multi_sub);
        swedenSubIcon = findViewById(R.id.icon_sweden_multi_sub);
        turkeySubIcon = findViewById(R.id.icon_turkey_multi_sub);
        ukSubIcon = findViewById(R.id.icon_united_kingdom_multi_sub);

        allMoviesPanel = findViewById(R.id.all_movies);
        singleMoviePanel = findViewById(R.id.single_movie);

        genreProgress = findViewById(R.id.progressbar_genre);
        movieProgress = findViewById(R.id.progressbar_movies);

        categories = new ArrayList<>();
        movies = new ArrayList<>();
        genres = new ArrayList<>();

        // Starts empty; GenreLoadUiTask fills genres and then notifies this adapter.
        categoryAdapter = new CategoryAdapter(this, R.layout.row_movies_categories, genres);
        categoryList.setAdapter(categoryAdapter);

        // Starts empty; CategoriesLoadTask fills categories and notifies this adapter in its
        // onPostExecute.
        genreAdapter = new GenreAdapter(categories, getBaseContext(), this);
        genreRecycler.setAdapter(genreAdapter);

        // Key and IV used to build the stream links
        encKey = Global.hash(app.decode(streamKey)).substring(0, 32).toLowerCase();
        // substring(0, 32) and substring(0, 16) need hash strings at least that long, or
        // StringIndexOutOfBoundsException is thrown. Both values are lowercased, so the same
        // inputs give the same key and IV on every launch.
        encIv = Global.hash(app.decode(streamInfo)).substring(0, 16).toLowerCase();

        // Horizontal, so the genre strip scrolls sideways; false keeps the order left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        genreRecycler.setLayoutManager(layoutManager);
        genreRecycler.setItemAnimator(new DefaultItemAnimator());

        // The listeners below are attached after the task starts. They only fire on the main
        // thread after onCreate returns, and the task's result arrives there too.
        new FetchDataTask().execute();

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked bouquet's id becomes the new categoryId before either branch runs,
                // so later genre clicks filter within this bouquet. A non-numeric id throws
                // NumberFormatException.
                categoryId = Integer.parseInt(genres.get(position).getId());
                // A type "2" bouquet is not opened as movies. Instead its child bouquets (those
                // whose parent equals its id) replace the list, and the flag lets the back key
                // return to the bouquets under 102.
                if (genres.get(position).getType().equals("2")) {
                    new GenreLoadUiTask().execute(String.valueOf(categoryId));
                    showingStillWatching = true;
                } else if (selectedMovieView != view) {
                    // On the first click selectedMovieView is null; the empty catch absorbs the
                    // resulting exception.
                    try { selectedMovieView.clearAnimation(); } catch (Exception ignored) {}
                    view.startAnimation(bounceAnim);
                    selectedMovieView = view;
                    showingStillWatching = false;
                    // For example, with genreName "Action" and categoryId 5,
                    // CategoryGenreTask("5", "Action") keeps only movies whose parent is "5" and
                    // whose genre contains "action". With genreName "All Genre",
                    // CategoryMoviesTask("5") keeps every movie under parent "5".
                    if (genreName.equals("") || genreName.equals("Recently added") || genreName.equals("All Genre")
                            || genreName.equals("Still for watching")) {
                        new CategoryMoviesTask().execute(String.valueOf(categoryId));
                    } else {
                        new CategoryGenreTask().execute(String.valueOf(categoryId), genreName);
                    }
                }
            }
        });

        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a new Movie from the clicked row's fields, so the play button still has
                // the movie after a later task clears and refills movies.
                selectedMovie = new Movie(movies.get(position).getId(), movies.get(position).getName(),
                        movies.get(position).getParent(), movies.get(position).getStreamUrl(), movies.get(position).getGenre(),
                        movies.get(position).getDesc(), movies.get(position).getActors(), movies.get(position).getDate(),
                        movies.get(position).getDateA(), movies.get(position).getLogo(), movies.get(position).getThumb(),
                        movies.get(position).getTrailer(), movies.get(position).getRate(), movies.get(position).getMultiLang(),
                        movies.get(position).getMultiSub(), movies.get(position).getWatchedIcon());

                // Swaps the grid for the detail panel; onKeyDown undoes this swap on the back key.
                allMoviesPanel.setVisibility(View.GONE);
                singleMoviePanel.setVisibility(View.VISIBLE);
                // Moves focus to the play button so it is the first control focused in the detail
                // panel.
                playButton.requestFocus();

                Cursor cursor;

                // Without a stored row for this id, the progress bar and percentage are reset.
                // Otherwise they would keep the values from the movie shown before.
                if (database.countMovie(movies.get(position).getId()) != 0) {
                    cursor = database.getMovie(movies.get(position).getId());
                    while (cursor.moveToNext()) {
                        // Integer arithmetic on the third and fourth columns: for 1800 and 5400,
                        // 1800*100/5400 gives 33 and the text "33 %". A fourth column of "0"
                        // throws ArithmeticException. If several rows match, the last row read
                        // wins.
                        int percent = Math.round((Integer.parseInt(cursor.getString(2)) * 100)
                                / Integer.parseInt(cursor.getString(3)));
                        progressBar.setProgress(percent);
                        percentView.setText(percent + " %");
                    }
                    cursor.close();
                } else {
                    progressBar.setProgress(0);
                    percentView.setText("");
                }

                // The tasks store "" when a movie has no rate, so parseFloat throws and the catch
                // shows 0 stars instead.
                try {
                    rating = Float.parseFloat(movies.get(position).getRate());
                    showRating(rating);
                } catch (Exception ex) {
                    rating = 0.0f;
                    showRating(rating);
                }

                // setSelected(true) is what lets a TextView marquee scroll when its layout sets
                // marquee ellipsizing.
                movieNameView.setSelected(true);
                movieNameView.setText(movies.get(position).getName());
                actorsView.setText(movies.get(position).getActors());
                descView.setText(movies.get(position).getDesc());
                genreView.setText(movies.get(position).getGenre());
                yearView.setText(movies.get(position).getDate());
                String dateA = movies.get(position).getDateA();
                // Keeps only the first 10 characters, so a value of the form yyyy-MM-dd hh:mm:ss
                // shows as yyyy-MM-dd. Shorter values are shown whole, avoiding a
                // StringIndexOutOfBoundsException.
                dateView.setText(dateA.length() >= 10 ? dateA.substring(0, 10) : dateA);
                // Shows the pack name from the launch extras for every movie, not a per-movie
                // field.
                bouquetView.setText(packName);
                // Global.poster turns the stored logo value into the image location.
                // R.drawable.logo is shown while the load is in progress.
                Picasso.with(getBaseContext())
                        .load(Global.poster(movies.get(position).getLogo()))
                        .placeholder(R.drawable.logo)
                        .into(logoView, new Callback() {
                            @Override
                            public void onSuccess() {}
                            @Override
                            public void onError() {}
                        });

                // The JSON tasks store "" rather than null for a missing lang or sub. That ""
                // reaches the flag methods and shows their na icon.
                if (movies.get(position).getMultiLang() != null) {
                    showLanguageFlags(movies.get(position).getMultiLang());
                }
                if (movies.get(position).getMultiSub() != null) {
                    showSubtitleFlags(movies.get(position).getMultiSub());
                }

                movies.get(position).getTrailer().contains("/trailer/?code");
            }
        });

        // Gives the search row more room while it has focus and shows the soft keyboard. The
        // weights are written straight into the existing LayoutParams objects.
        movieSearch.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(v.findFocus());
                    ((LinearLayout.LayoutParams) searchLayout.getLayoutParams()).weight = 6;
                    ((LinearLayout.LayoutParams) genresLayout.getLayoutParams()).weight = 4;
                } else {
                    ((LinearLayout.LayoutParams) searchLayout.getLayoutParams()).weight = 9;
                    ((LinearLayout.LayoutParams) genresLayout.getLayoutParams()).weight = 1;
                }
            }
        });

        movieSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // A search starts on every text change once the query has three or more
                // characters; "ab" does nothing, while "abc" starts SearchMoviesTask.
                // AsyncTask.execute runs tasks one after another, so the last query typed is the
                // last to replace the grid.
                if (query.length() > 2) {
                    searchText = query;
                    new SearchMoviesTask().execute(searchText);
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only records the text; the search itself is started by
                // onQueryTextChange. Returning false leaves the SearchView's default submit
                // handling in place.
                if (query.length() > 2) {
                    searchText = query;
                }
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the stream links built in the movie tasks (id*activeCode), this link
                // encrypts id*activeCode*clientIp. If encoding throws
                // UnsupportedEncodingException, streamUrl stays null and is sent as the CH extra.
                String streamUrl = null;
                try {
                    streamUrl = streamHost + app.encode(Global.encrypt(
                            selectedMovie.getId() + "*" + activeCode + "*" + clientIp,
                            encKey, encIv));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Passes every detail the player may need as extras, because VOD_player_2 gets
                // nothing else from this screen.
                Intent intent = new Intent(getBaseContext(), VOD_player_2.class);
                intent.putExtra("ACTIVECODE", activeCode);
                intent.putExtra("ID", selectedMovie.getId());
                intent.putExtra("NAME", selectedMovie.getName());
                intent.putExtra("PARENT", selectedMovie.getParent());
                intent.putExtra("CH", streamUrl);
                intent.putExtra("GENRE", selectedMovie.getGenre());
                intent.putExtra("DESC", selectedMovie.getDesc());
                intent.putExtra("ACTORS", selectedMovie.getActors());
                intent.putExtra("DATE", selectedMovie.getDate());
                intent.putExtra("DATEA", selectedMovie.getDateA());
                intent.putExtra("LOGO", selectedMovie.getLogo());
                intent.putExtra("THUMB", selectedMovie.getThumb());
                intent.putExtra("TRAILER", selectedMovie.getTrailer());
                intent.putExtra("RATE", selectedMovie.getRate());
                // LANG carries the pack name, not the movie's language list; the language list
                // goes in MULTI_LANG.
                intent.putExtra("LANG", packName);
                intent.putExtra("MULTI_LANG", selectedMovie.getMultiLang());
                intent.putExtra("MULTI_SUB", selectedMovie.getMultiSub());
                intent.putExtra("IP", clientIp);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key unwinds in three steps: from the detail panel back to the grid, then from a
        // type "2" bouquet back to the bouquets under 102, and only then out of the screen.
        // Returning false after handling it keeps the key from reaching super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (singleMoviePanel.getVisibility() == View.VISIBLE) {
                singleMoviePanel.setVisibility(View.GONE);
                allMoviesPanel.setVisibility(View.VISIBLE);
                movieGrid.requestFocus();
            } else if (showingStillWatching) {
                // GenreLoadTask, not GenreLoadUiTask, so the genre strip is rebuilt and the recent
                // movies are reloaded as well.
                new GenreLoadTask().execute(String.valueOf(102));
                showingStillWatching = false;
            } else {
                onBackPressed();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showRating(float rating) {
        // A rating of exactly 0 shows a string resource instead of "0.0/10"; 7.5 shows "7.5/10".
        rateView.setText(rating != 0.0f ? rating + "/10" : getResources().getString(R.string.Movie_modern_movies_horizantal_movie_rate));

        // Each whole point of the 0–10 scale is half a star: for 7.3 the 7–8 branch gives three
        // full stars and a half fourth. Ratings of 10 or more give five full stars. Negative
        // values and NaN fail every test and end in the all-empty else branch.
        if (rating >= 0.0f && rating < 1.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 1.0f && rating < 2.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 2.0f && rating < 3.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 3.0f && rating < 4.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 4.0f && rating < 5.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 5.0f && rating < 6.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 6.0f && rating < 7.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 7.0f && rating < 8.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 8.0f && rating < 9.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating >= 9.0f && rating < 10.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
        } else if (rating >= 10.0f) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
        } else {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }
    }

    /**
     * Every flag is hidden first, so flags from the previously shown movie do not stay visible.
     * Each name below is then tested with contains, so one string can turn on several flags. For
     * example, "Français, Anglais" shows the France and UK icons only.
     */
    private void showLanguageFlags(String lang) {
        naLangIcon.setVisibility(View.GONE);
        franceLangIcon.setVisibility(View.GONE);
        ukLangIcon.setVisibility(View.GONE);
        saudiLangIcon.setVisibility(View.GONE);
        spainLangIcon.setVisibility(View.GONE);
        germanyLangIcon.setVisibility(View.GONE);
        italyLangIcon.setVisibility(View.GONE);
        turkeyLangIcon.setVisibility(View.GONE);
        russiaLangIcon.setVisibility(View.GONE);
        swedenLangIcon.setVisibility(View.GONE);
        chinaLangIcon.setVisibility(View.GONE);
        southKoreaLangIcon.setVisibility(View.GONE);
        indiaLangIcon.setVisibility(View.GONE);
        iranLangIcon.setVisibility(View.GONE);
        greeceLangIcon.setVisibility(View.GONE);
        southAfricaLangIcon.setVisibility(View.GONE);

        if (lang.contains("Français")) franceLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Anglais")) ukLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Arabe")) saudiLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Espagnol")) spainLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Allemand")) germanyLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Italien")) italyLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Turc")) turkeyLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Russe")) russiaLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Suédois")) swedenLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Chinois")) chinaLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Coréen")) southKoreaLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Hindi")) indiaLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Persan")) iranLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Grec")) greeceLangIcon.setVisibility(View.VISIBLE);
        if (lang.contains("Afrikaans")) southAfricaLangIcon.setVisibility(View.VISIBLE);

        // An empty list shows only the na icon. A non-empty string that matches none of the names
        // shows no flag at all.
        if (lang.equals("") || lang.equals(null)) {
            naLangIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same scheme as showLanguageFlags, applied to the sixteen subtitle icons and the movie's sub
     * string.
     */
    private void showSubtitleFlags(String sub) {
        naSubIcon.setVisibility(View.GONE);
        franceSubIcon.setVisibility(View.GONE);
        ukSubIcon.setVisibility(View.GONE);
        saudiSubIcon.setVisibility(View.GONE);
        spainSubIcon.setVisibility(View.GONE);
        germanySubIcon.setVisibility(View.GONE);
        italySubIcon.setVisibility(View.GONE);
        turkeySubIcon.setVisibility(View.GONE);
        russiaSubIcon.setVisibility(View.GONE);
        swedenSubIcon.setVisibility(View.GONE);
        chinaSubIcon.setVisibility(View.GONE);
        southKoreaSubIcon.setVisibility(View.GONE);
        indiaSubIcon.setVisibility(View.GONE);
        iranSubIcon.setVisibility(View.GONE);
        greeceSubIcon.setVisibility(View.GONE);
        southAfricaSubIcon.setVisibility(View.GONE);

        if (sub.contains("Français")) franceSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Anglais")) ukSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Arabe")) saudiSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Espagnol")) spainSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Allemand")) germanySubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Italien")) italySubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Turc")) turkeySubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Russe")) russiaSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Suédois")) swedenSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Chinois")) chinaSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Coréen")) southKoreaSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Hindi")) indiaSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Persan")) iranSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Grec")) greeceSubIcon.setVisibility(View.VISIBLE);
        if (sub.contains("Afrikaans")) southAfricaSubIcon.setVisibility(View.VISIBLE);

        if (sub.equals("") || sub.equals(null)) {
            naSubIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This appends every bouquet whose parent equals parentId exactly and never clears the list,
     * so callers clear genres first. An JsonParseException stops the loop and keeps the genres already added.
     */
    private void loadGenres(String parentId) {
        // bouquetArray is non-null here, because FetchDataTask's onPostExecute finishes the screen
        // before any genre load can start when it is null.
        try {
            for (JsonElement item : bouquetArray) {
                JsonObject bouquet = item.getAsJsonObject();
                // A plain string compare: parent "102" matches parentId "102" but not "0102" or "
                // 102".
                if (bouquet.get("parent").getAsString().equals(parentId)) {
                    Genre genre = new Genre();
                    genre.setId(bouquet.get("id").getAsString());
                    genre.setName(bouquet.get("name").getAsString());
                    genre.setLogo(bouquet.get("logo").getAsString());
                    genre.setThumb(bouquet.get("thumb").getAsString());
                    genre.setType(bouquet.get("type").getAsString());
                    genre.setParent(bouquet.get("parent").getAsString());
                    genre.setMain(bouquet.get("main").getAsString());
                    // Appended to genres, the list behind categoryList; GenreLoadUiTask notifies
                    // categoryAdapter after this method has run.
                    genres.add(genre);
                }
            }
        } catch (JsonParseException e) {
            e.getLocalizedMessage();
        }
    }

    private void showKeyboard(View view) {
        // getSystemService can return null, hence the check before showSoftInput.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    @Override
    public void onGenreClick(View view, int position, String sub, String title) {
        // A click on the genre that is already selected is ignored.
        if (selectedGenreView != view) {
            // selectedGenreView is null on the first click; the empty catch absorbs that.
            try { selectedGenreView.clearAnimation(); } catch (Exception ignored) {}
            view.startAnimation(bounceAnim);

            // Stored before dispatching, because later bouquet clicks also read genreName to
            // choose between whole-bouquet and genre-filtered loading.
            genreName = title;

            // sub "0" shows the last 30 days of the whole catalogue, and sub "2" shows the locally
            // stored list. sub "1" shows everything: the whole catalogue when categoryId is 102,
            // or the current bouquet otherwise. Any other sub filters by the title as a genre.
            if (sub.equals("0")) {
                new RecentMoviesTask().execute();
            } else if (sub.equals("1")) {
                // With categoryId 102, sub "1" lists every movie in movieArray regardless of
                // parent.
                if (categoryId == 102) {
                    new AllMoviesTask().execute();
                } else if (genreName.equals("All Genre")) {
                    new CategoryMoviesTask().execute(String.valueOf(categoryId));
                } else {
                    new CategoryGenreTask().execute(String.valueOf(categoryId), genreName);
                }
            } else if (sub.equals("2")) {
                new LocalMoviesTask().execute();
            } else {
                // For example, title "Drama" with categoryId 5 keeps movies under parent "5" whose
                // genre contains "drama". With categoryId 102, GenreSearchTask applies the same
                // genre test to the whole catalogue.
                if (categoryId != 102) {
                    new CategoryGenreTask().execute(String.valueOf(categoryId), genreName);
                } else {
                    new GenreSearchTask().execute(genreName);
                }
            }
            // Updated after the task is started, so the next click compares against this view.
            selectedGenreView = view;
        }
    }

    /**
     * The first task of the startup chain. Its onPreExecute shows both spinners, its background
     * step parses the JSON, and its onPostExecute either closes the screen or starts
     * GenreLoadTask.
     */
    public class FetchDataTask extends AsyncTask<String, String, Integer> {
        @Override
        protected Integer doInBackground(String... strings) {
            // The fields set here are read by all later tasks. If an JsonParseException is thrown part way, the
            // remaining fields stay null, and onPostExecute closes the screen instead.
            try {
                jsonParser = new JsonParser();
                // Reads the path data[0].c_movie, data[0].category and data[0].b_mov. data must
                // hold at least one object, or get(0) throws outside the JsonParseException catch.
                rootJson = jsonParser.parse(app.getJson("movie")).getAsJsonObject();
                dataArray = rootJson.getAsJsonArray("data");
                dataItem = dataArray.get(0).getAsJsonObject();
                movieArray = dataItem.getAsJsonArray("c_movie");
                categoryArray = dataItem.getAsJsonArray("category");
                bouquetArray = dataItem.getAsJsonArray("b_mov");
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            // This always returns null; onPostExecute tells a failure by bouquetArray, the last
            // field set, still being null.
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Both spinners are hidden before the check, so neither stays visible on the failure
            // path.
            genreProgress.setVisibility(View.GONE);
            movieProgress.setVisibility(View.GONE);
            if (bouquetArray == null) {
                // finish() and return stop the chain here, so no later task runs against null
                // arrays.
                Toast.makeText(getBaseContext(), R.string.catalogue_failed, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // The first bouquet load uses the PACK_ID from the launch extras.
            new GenreLoadTask().execute(String.valueOf(categoryId));
            super.onPostExecute(integer);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinners appear before parsing
            // starts.
            genreProgress.setVisibility(View.VISIBLE);
            movieProgress.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
    }

    /**
     * Order matters: super.onPostExecute notifies categoryAdapter first, and only then are the
     * genre strip and the movie grid rebuilt.
     */
    public class GenreLoadTask extends GenreLoadUiTask {
        @Override
        protected void onPostExecute(String s) {
            // Unlike GenreLoadUiTask, this task also rebuilds the categories and reloads movies.
            super.onPostExecute(s);
            new CategoriesLoadTask().execute();
        }
    }

    /**
     * onPreExecute clears genres on the main thread, doInBackground queues loadGenres back onto
     * the main thread, and onPostExecute notifies categoryAdapter. All changes to genres therefore
     * happen on one thread.
     */
    public class GenreLoadUiTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // loadGenres runs on the main thread here instead of on the worker thread, as genres
            // backs the visible category list; the Runnable is queued ahead of onPostExecute.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // strings[0] is the parent id whose bouquets are listed, such as the current
                    // categoryId or "102".
                    loadGenres(strings[0]);
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            categoryAdapter.notifyDataSetChanged();
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            // Cleared here because loadGenres only appends; without this, a second load would add
            // its bouquets after the previous ones.
            genres.clear();
            super.onPreExecute();
        }
    }

    /**
     * Rebuilds the genre strip. It always starts with three fixed entries, ids "0", "1" and "2",
     * then adds one entry per element of categoryArray, numbered from "3" upward. With two
     * elements in categoryArray, the strip ends up with ids "0" to "4".
     */
    public class CategoriesLoadTask extends AsyncTask<String, String, String[]> {
        @Override
        protected String[] doInBackground(String... strings) {
            // categories backs genreAdapter, so it is filled on the main thread, like genres in
            // GenreLoadUiTask.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Category category = new Category();
                        try {
                            category.setId(String.valueOf(0));
                            category.setName("Recently added");
                        } catch (Exception ex) {
                            category.setId(String.valueOf(0));
                            category.setName("");
                        }
                        categories.add(category);

                        category = new Category();
                        try {
                            category.setId(String.valueOf(1));
                            category.setName("All Genre");
                        } catch (Exception ex) {
                            category.setId(String.valueOf(1));
                            category.setName("");
                        }
                        categories.add(category);

                        category = new Category();
                        try {
                            category.setId(String.valueOf(2));
                            category.setName("Still for watching");
                        } catch (Exception ex) {
                            category.setId(String.valueOf(2));
                            category.setName("");
                        }
                        categories.add(category);

                        int index = 3;
                        for (JsonElement item : categoryArray) {
                            JsonObject cat = item.getAsJsonObject();
                            category = new Category();
                            try {
                                category.setId(String.valueOf(index));
                                // An element without a usable name still gets its index id, with
                                // an empty name, so the ids stay consecutive.
                                category.setName(cat.get("name").getAsString());
                            } catch (Exception ex) {
                                category.setId(String.valueOf(index));
                                category.setName("");
                            }
                            categories.add(category);
                            index++;
                        }
                    } catch (JsonParseException e) {
                        e.getLocalizedMessage();
                    }
                }
            });
            // execute() with no arguments passes an empty array, not null, so the s != null check
            // in onPostExecute passes.
            return strings;
        }

        @Override
        protected void onPostExecute(String[] s) {
            if (s != null) {
                genreProgress.setVisibility(View.GONE);
                genreAdapter.notifyDataSetChanged();
                // A new MovieAdapter is made every time this task runs, and it is bound to the
                // same movies list. The movie tasks below depend on it existing.
                movieAdapter = new MovieAdapter(getBaseContext(), R.layout.row_movies, movies);
                movieGrid.setAdapter(movieAdapter);
                // The grid's first content is the recently added list, matching entry "0" of the
                // strip.
                new RecentMoviesTask().execute();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            // Cleared on the main thread before the queued Runnable refills the list; otherwise a
            // reload would duplicate the three fixed entries.
            genreProgress.setVisibility(View.VISIBLE);
            categories.clear();
        }
    }

    public class RecentMoviesTask extends AsyncTask<String, String, String[]> {
        // Each movie task fills its own found on the worker thread, and movies, the grid's list,
        // changes only in onPostExecute on the main thread, so a task that is still running cannot
        // mix into the next one's list.
        private final ArrayList<Movie> found = new ArrayList<Movie>();

        @Override
        protected String[] doInBackground(String... strings) {
            // Current time in whole seconds, compared below with each movie's datea, which is also
            // converted to seconds.
            Long epochSinceNow = System.currentTimeMillis() / 1000;
            try {
                for (JsonElement item : movieArray) {
                    JsonObject movie = item.getAsJsonObject();

                    // parse reads only a leading yyyy-MM-dd in the device's default time zone, so
                    // trailing text such as a time is ignored. A datea that does not start with
                    // that pattern throws ParseException, which skips the movie.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = df.parse(movie.get("datea").getAsString());
                        Long epoch = date.getTime() / 1000;
                        // Only movies added in the last 30 days
                        if (epoch > epochSinceNow - 30 * 24 * 60 * 60) {
                            Movie newMovie = new Movie();

                            try { newMovie.setId(movie.get("id").getAsString()); } catch (Exception ex) { newMovie.setId(""); }
                            try { newMovie.setName(movie.get("name").getAsString()); } catch (Exception ex) { newMovie.setName(""); }
                            try { newMovie.setParent(movie.get("parent").getAsString()); } catch (Exception ex) { newMovie.setParent(""); }

                            try {
                                // These grid links encrypt only id*activeCode; the play button
                                // builds its own link with the client IP added.
                                newMovie.setStreamUrl(streamHost + app.encode(Global.encrypt(
                                        movie.get("id").getAsString() + "*" + activeCode, encKey, encIv)));
                            } catch (UnsupportedEncodingException e) {
                                newMovie.setStreamUrl("");
                                e.printStackTrace();
                            }

                            try { newMovie.setGenre(movie.get("genre").getAsString()); } catch (Exception ex) { newMovie.setGenre(""); }
                            try { newMovie.setDesc(movie.get("desc").getAsString()); } catch (Exception ex) { newMovie.setDesc(""); }
                            try { newMovie.setActors(movie.get("actors").getAsString()); } catch (Exception ex) { newMovie.setActors(""); }
                            try { newMovie.setDate(movie.get("date").getAsString()); } catch (Exception ex) { newMovie.setDate(""); }
                            try { newMovie.setDateA(movie.get("datea").getAsString()); } catch (Exception ex) { newMovie.setDateA(""); }
                            try { newMovie.setLogo(movie.get("logo").getAsString()); } catch (Exception ex) { newMovie.setLogo(""); }
                            try { newMovie.setThumb(movie.get("thumb").getAsString()); } catch (Exception ex) { newMovie.setThumb(""); }
                            try { newMovie.setTrailer(movie.get("trailer").getAsString()); } catch (Exception ex) { newMovie.setTrailer(""); }
                            try { newMovie.setRate(movie.get("rate").getAsString()); } catch (Exception ex) { newMovie.setRate(""); }
                            try { newMovie.setMultiLang(movie.get("lang").getAsString()); } catch (Exception ex) { newMovie.setMultiLang(""); }
                            try { newMovie.setMultiSub(movie.get("sub").getAsString()); } catch (Exception ex) { newMovie.setMultiSub(""); }

                            try {
                                // 7*24*60*60 is 604,800 seconds. Movies added within the last 7
                                // days get the new_ icon, and older ones in the 30-day window get
                                // new_empty_.
                                if (epoch > epochSinceNow - 7 * 24 * 60 * 60) {
                                    newMovie.setNewIcon(R.drawable.new_);
                                } else {
                                    newMovie.setNewIcon(R.drawable.new_empty_);
                                }
                            } catch (Exception ex) {
                                newMovie.setNewIcon(R.drawable.new_empty_);
                            }

                            try {
                                if (epoch > epochSinceNow - 7 * 24 * 60 * 60) {
                                    newMovie.setNewIcon(R.drawable.new_);
                                } else {
                                    newMovie.setNewIcon(R.drawable.new_empty_);
                                }
                            } catch (Exception ex) {
                                newMovie.setNewIcon(R.drawable.new_empty_);
                            }

                            found.add(newMovie);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Counts only the movies that passed the 30-day test.
                movieTotal = found.size();
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            return strings;
        }

        @Override
        protected void onPostExecute(String[] s) {
            // Replaces the grid's contents on the main thread with this task's own list.
            movieProgress.setVisibility(View.GONE);
            movies.clear();
            movies.addAll(found);
            movieAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            movieProgress.setVisibility(View.VISIBLE);
            // movies is cleared on the main thread; onPostExecute refills it from found.
            movies.clear();
        }
    }

    /**
     * Matches names case-insensitively as substrings, so the query "mat" finds any title
     * containing "Mat" or "MAT". Movies keep their JSON order.
     */
    public class SearchMoviesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<Movie> found = new ArrayList<Movie>();

        @Override
        protected String[] doInBackground(String... params) {
            try {
                for (JsonElement item : movieArray) {
                    JsonObject movie = item.getAsJsonObject();
                    String name = movie.get("name").getAsString();
                    // params[0] is the query passed by onQueryTextChange; its length is at least
                    // three characters.
                    if (name.toLowerCase().contains(params[0].toLowerCase())) {
                        Movie newMovie = new Movie();

                        try { newMovie.setId(movie.get("id").getAsString()); } catch (Exception ex) { newMovie.setId(""); }
                        try { newMovie.setName(movie.get("name").getAsString()); } catch (Exception ex) { newMovie.setName(""); }
                        try { newMovie.setParent(movie.get("parent").getAsString()); } catch (Exception ex) { newMovie.setParent(""); }

                        try {
                            newMovie.setStreamUrl(streamHost + app.encode(Global.encrypt(
                                    movie.get("id").getAsString() + "*" + activeCode, encKey, encIv)));
                        } catch (UnsupportedEncodingException e) {
                            newMovie.setStreamUrl("");
                            e.printStackTrace();
                        }

                        try { newMovie.setGenre(movie.get("genre").getAsString()); } catch (Exception ex) { newMovie.setGenre(""); }
                        try { newMovie.setDesc(movie.get("desc").getAsString()); } catch (Exception ex) { newMovie.setDesc(""); }
                        try { newMovie.setActors(movie.get("actors").getAsString()); } catch (Exception ex) { newMovie.setActors(""); }
                        try { newMovie.setDate(movie.get("date").getAsString()); } catch (Exception ex) { newMovie.setDate(""); }
                        try { newMovie.setDateA(movie.get("datea").getAsString()); } catch (Exception ex) { newMovie.setDateA(""); }
                        try { newMovie.setLogo(movie.get("logo").getAsString()); } catch (Exception ex) { newMovie.setLogo(""); }
                        try { newMovie.setThumb(movie.get("thumb").getAsString()); } catch (Exception ex) { newMovie.setThumb(""); }
                        try { newMovie.setTrailer(movie.get("trailer").getAsString()); } catch (Exception ex) { newMovie.setTrailer(""); }
                        try { newMovie.setRate(movie.get("rate").getAsString()); } catch (Exception ex) { newMovie.setRate(""); }
                        try { newMovie.setMultiLang(movie.get("lang").getAsString()); } catch (Exception ex) { newMovie.setMultiLang(""); }
                        try { newMovie.setMultiSub(movie.get("sub").getAsString()); } catch (Exception ex) { newMovie.setMultiSub(""); }

                        try {
                            // Here the date only picks the new_ or new_empty_ icon. A missing or
                            // unparsable datea falls to new_empty_ instead of dropping the movie.
                            Long epochSinceNow = System.currentTimeMillis() / 1000;
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = df.parse(movie.get("datea").getAsString());
                            Long epoch = date.getTime() / 1000;
                            if (epoch > epochSinceNow - 7 * 24 * 60 * 60) {
                                newMovie.setNewIcon(R.drawable.new_);
                            } else {
                                newMovie.setNewIcon(R.drawable.new_empty_);
                            }
                        } catch (Exception ex) {
                            newMovie.setNewIcon(R.drawable.new_empty_);
                        }

                        found.add(newMovie);
                    }
                }
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            return params;
        }

        @Override
        protected void onPostExecute(String[] s) {
            movieProgress.setVisibility(View.GONE);
            // params holds the query, so s is non-null and the swap takes place.
            if (s != null) {
                movies.clear();
                movies.addAll(found);
                movieAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            movieProgress.setVisibility(View.VISIBLE);
            movies.clear();
        }
    }

    /**
     * Keeps every movie whose parent string equals strings[0] exactly, in JSON order. No genre
     * filter is applied.
     */
    public class CategoryMoviesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<Movie> found = new ArrayList<Movie>();

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                for (JsonElement item : movieArray) {
                    JsonObject movie = item.getAsJsonObject();
                    String parentId = movie.get("parent").getAsString();
                    // strings[0] comes from String.valueOf(categoryId), such as "5". It matches a
                    // parent of "5" but not "05".
                    if (parentId.equals(strings[0])) {
                        Movie newMovie = new Movie();

                        try { newMovie.setId(movie.get("id").getAsString()); } catch (Exception ex) { newMovie.setId(""); }
                        try { newMovie.setName(movie.get("name").getAsString()); } catch (Exception ex) { newMovie.setName(""); }
                        try { newMovie.setParent(movie.get("parent").getAsString()); } catch (Exception ex) { newMovie.setParent(""); }

                        try {
                            newMovie.setStreamUrl(streamHost + app.encode(Global.encrypt(
                                    movie.get("id").getAsString() + "*" + activeCode, encKey, encIv)));
                        } catch (UnsupportedEncodingException e) {
                            newMovie.setStreamUrl("");
                            e.printStackTrace();
                        }

                        try { newMovie.setGenre(movie.get("genre").getAsString()); } catch (Exception ex) { newMovie.setGenre(""); }
                        try { newMovie.setDesc(movie.get("desc").getAsString()); } catch (Exception ex) { newMovie.setDesc(""); }
                        try { newMovie.setActors(movie.get("actors").getAsString()); } catch (Exception ex) { newMovie.setActors(""); }
                        try { newMovie.setDate(movie.get("date").getAsString()); } catch (Exception ex) { newMovie.setDate(""); }
                        try { newMovie.setDateA(movie.get("datea").getAsString()); } catch (Exception ex) { newMovie.setDateA(""); }
                        try { newMovie.setLogo(movie.get("logo").getAsString()); } catch (Exception ex) { newMovie.setLogo(""); }
                        try { newMovie.setThumb(movie.get("thumb").getAsString()); } catch (Exception ex) { newMovie.setThumb(""); }
                        try { newMovie.setTrailer(movie.get("trailer").getAsString()); } catch (Exception ex) { newMovie.setTrailer(""); }
                        try { newMovie.setRate(movie.get("rate").getAsString()); } catch (Exception ex) { newMovie.setRate(""); }
                        try { newMovie.setMultiLang(movie.get("lang").getAsString()); } catch (Exception ex) { newMovie.setMultiLang(""); }
                        try { newMovie.setMultiSub(movie.get("sub").getAsString()); } catch (Exception ex) { newMovie.setMultiSub(""); }

                        try {
                            Long epochSinceNow = System.currentTimeMillis() / 1000;
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = df.parse(movie.get("datea").getAsString());
                            Long epoch = date.getTime() / 1000;
                            if (epoch > epochSinceNow - 7 * 24 * 60 * 60) {
                                newMovie.setNewIcon(R.drawable.new_);
                            } else {
                                newMovie.setNewIcon(R.drawable.new_empty_);
                            }
                        } catch (Exception ex) {
                            newMovie.setNewIcon(R.drawable.new_empty_);
                        }

                        found.add(newMovie);
                    }
                }
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            return strings;
        }

        @Override
        protected void onPostExecute(String[] s) {
            movieProgress.setVisibility(View.GONE);
            movies.clear();
            movies.addAll(found);
            movieAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            movieProgress.setVisibility(View.VISIBLE);
            movies.clear();
        }
    }

    /**
     * Keeps movies that are under the bouquet strings[0] and whose genre contains strings[1],
     * ignoring case. For example, parent "5" with genre "Action, Comedy" matches the filter ("5",
     * "Comedy"), because "action, comedy" contains "comedy".
     */
    public class CategoryGenreTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<Movie> found = new ArrayList<Movie>();

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                for (JsonElement item : movieArray) {
                    JsonObject movie = item.getAsJsonObject();
                    String parentId = movie.get("parent").getAsString();
                    if (parentId.equals(strings[0])) {
                        String genre = "";
                        try {
                            // A movie without a readable genre keeps "", which never contains a
                            // non-empty filter, so such a movie is left out.
                            genre = movie.get("genre").getAsString().toLowerCase();
                        } catch (Exception ex) {}

                        if (genre.contains(strings[1].toLowerCase())) {
                            Movie newMovie = new Movie();

                            try { newMovie.setId(movie.get("id").getAsString()); } catch (Exception ex) { newMovie.setId(""); }
                            try { newMovie.setName(movie.get("name").getAsString()); } catch (Exception ex) { newMovie.setName(""); }
                            try { newMovie.setParent(movie.get("parent").getAsString()); } catch (Exception ex) { newMovie.setParent(""); }

                            try {
                                newMovie.setStreamUrl(streamHost + app.encode(Global.encrypt(
                                        movie.get("id").getAsString() + "*" + activeCode, encKey, encIv)));
                            } catch (UnsupportedEncodingException e) {
                                newMovie.setStreamUrl("");
                                e.printStackTrace();
                            }

                            // The lowercased genre is stored, so the detail panel shows, say,
                            // "action, comedy" rather than the JSON's original casing.
                            try { newMovie.setGenre(genre); } catch (Exception ex) { newMovie.setGenre(""); }
                            try { newMovie.setDesc(movie.get("desc").getAsString()); } catch (Exception ex) { newMovie.setDesc(""); }
                            try { newMovie.setActors(movie.get("actors").getAsString()); } catch (Exception ex) { newMovie.setActors(""); }
                            try { newMovie.setDate(movie.get("date").getAsString()); } catch (Exception ex) { newMovie.setDate(""); }
                            try { newMovie.setDateA(movie.get("datea").getAsString()); } catch (Exception ex) { newMovie.setDateA(""); }
                            try { newMovie.setLogo(movie.get("logo").getAsString()); } catch (Exception ex) { newMovie.setLogo(""); }
                            try { newMovie.setThumb(movie.get("thumb").getAsString()); } catch (Exception ex) { newMovie.setThumb(""); }
                            try { newMovie.setTrailer(movie.get("trailer").getAsString()); } catch (Exception ex) { newMovie.setTrailer(""); }
                            try { newMovie.setRate(movie.get("rate").getAsString()); } catch (Exception ex) { newMovie.setRate(""); }
                            try { newMovie.setMultiLang(movie.get("lang").getAsString()); } catch (Exception ex) { newMovie.setMultiLang(""); }
                            try { newMovie.setMultiSub(movie.get("sub").getAsString()); } catch (Exception ex) { newMovie.setMultiSub(""); }

                            try {
                                // Set first, inside the try, so the watched icon is already in
                                // place even if the date parse below throws.
                                newMovie.setWatchedIcon(R.drawable.watched_empty);
                                Long epochSinceNow = System.currentTimeMillis() / 1000;
                                DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                Date date = df.parse(movie.get("datea").getAsString());
                                Long epoch = date.getTime() / 1000;
                                if (epoch > epochSinceNow - 7 * 24 * 60 * 60) {
                                    newMovie.setNewIcon(R.drawable.new_);
                                } else {
                                    newMovie.setNewIcon(R.drawable.new_empty_);
                                }
                            } catch (Exception ex) {
                                newMovie.setNewIcon(R.drawable.new_empty_);
                            }

                            found.add(newMovie);
                        }
                    }
                }
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            return strings;
        }

        @Override
        protected void onPostExecute(String[] s) {
            movieProgress.setVisibility(View.GONE);
            if (s != null) {
                movies.clear();
                movies.addAll(found);
                movieAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            movieProgress.setVisibility(View.VISIBLE);
            movies.clear();
        }
    }

    /**
     * The same genre test as CategoryGenreTask, without the parent check, so it searches the whole
     * catalogue. onGenreClick uses it when categoryId is 102.
     */
    public class GenreSearchTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<Movie> found = new ArrayList<Movie>();

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                for (JsonElement item : movieArray) {
                    JsonObject movie = item.getAsJsonObject();
                    String genre = "";
                    try {
                        genre = movie.get("genre").getAsString().toLowerCase();
                    } catch (Exception ex) {}

                    // strings[0] is the clicked genre title. An empty title matches every movie,
                    // because every string contains "".
                    if (genre.contains(strings[0].toLowerCase())) {
                        Movie newMovie = new Movie();

                        try { newMovie.setId(movie.get("id").getAsString()); } catch (Exception ex) { newMovie.setId(""); }
                        try { newMovie.setName(movie.get("name").getAsString()); } catch (Exception ex) { newMovie.setName(""); }
                        try { newMovie.setParent(movie.get("parent").getAsString()); } catch (Exception ex) { newMovie.setParent(""); }

                        try {
                            newMovie.setStreamUrl(streamHost + app.encode(Global.encrypt(
                                    movie.get("id").getAsString() + "*" + activeCode, encKey, encIv)));
                        } catch (UnsupportedEncodingException e) {
                            newMovie.setStreamUrl("");
                            e.printStackTrace();
                        }

                        try { newMovie.setGenre(genre); } catch (Exception ex) { newMovie.setGenre(""); }
                        try { newMovie.setDesc(movie.get("desc").getAsString()); } catch (Exception ex) { newMovie.setDesc(""); }
                        try { newMovie.setActors(movie.get("actors").getAsString()); } catch (Exception ex) { newMovie.setActors(""); }
                        try { newMovie.setDate(movie.get("date").getAsString()); } catch (Exception ex) { newMovie.setDate(""); }
                        try { newMovie.setDateA(movie.get("datea").getAsString()); } catch (Exception ex) { newMovie.setDateA(""); }
                        try { newMovie.setLogo(movie.get("logo").getAsString()); } catch (Exception ex) { newMovie.setLogo(""); }
                        try { newMovie.setThumb(movie.get("thumb").getAsString()); } catch (Exception ex) { newMovie.setThumb(""); }
                        try { newMovie.setTrailer(movie.get("trailer").getAsString()); } catch (Exception ex) { newMovie.setTrailer(""); }
                        try { newMovie.setRate(movie.get("rate").getAsString()); } catch (Exception ex) { newMovie.setRate(""); }
                        try { newMovie.setMultiLang(movie.get("lang").getAsString()); } catch (Exception ex) { newMovie.setMultiLang(""); }
                        try { newMovie.setMultiSub(movie.get("sub").getAsString()); } catch (Exception ex) { newMovie.setMultiSub(""); }

                        try {
                            newMovie.setWatchedIcon(R.drawable.watched_empty);
                            Long epochSinceNow = System.currentTimeMillis() / 1000;
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = df.parse(movie.get("datea").getAsString());
                            Long epoch = date.getTime() / 1000;
                            if (epoch > epochSinceNow - 7 * 24 * 60 * 60) {
                                newMovie.setNewIcon(R.drawable.new_);
                            } else {
                                newMovie.setNewIcon(R.drawable.new_empty_);
                            }
                        } catch (Exception ex) {
                            newMovie.setNewIcon(R.drawable.new_empty_);
                        }

                        found.add(newMovie);
                    }
                }
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            return strings;
        }

        @Override
        protected void onPostExecute(String[] s) {
            movieProgress.setVisibility(View.GONE);
            if (s != null) {
                movies.clear();
                movies.addAll(found);
                movieAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            movieProgress.setVisibility(View.VISIBLE);
            movies.clear();
        }
    }

    /**
     * Lists the movies kept in AppStorage instead of the JSON. Their stream link is read from the
     * store as saved, not rebuilt with the current key.
     */
    public class LocalMoviesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<Movie> found = new ArrayList<Movie>();

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                // Stored in the shared cursor field, and the count in cursorCount; these are the
                // only writes to either field in this code.
                cursor = database.getMovies();
                cursorCount = cursor.getCount();

                while (cursor.moveToNext()) {
                    Movie movie = new Movie();
                    // Columns 0 to 14 are read in order into id, name, parent, stream link, genre,
                    // desc, actors, date, datea, logo, thumb, trailer, rate, lang and sub.
                    movie.setId(cursor.getString(0));
                    movie.setName(cursor.getString(1));
                    movie.setParent(cursor.getString(2));
                    movie.setStreamUrl(cursor.getString(3));
                    movie.setGenre(cursor.getString(4));
                    movie.setDesc(cursor.getString(5));
                    movie.setActors(cursor.getString(6));
                    movie.setDate(cursor.getString(7));
                    movie.setDateA(cursor.getString(8));
                    movie.setLogo(cursor.getString(9));
                    movie.setThumb(cursor.getString(10));
                    movie.setTrailer(cursor.getString(11));
                    movie.setRate(cursor.getString(12));
                    movie.setMultiLang(cursor.getString(13));
                    movie.setMultiSub(cursor.getString(14));
                    // Every stored movie gets the watched_classic icon, which sets them apart from
                    // the watched_empty icon the JSON tasks assign.
                    movie.setWatchedIcon(R.drawable.watched_classic);
                    found.add(movie);
                }
                cursor.close();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
            return strings;
        }

        @Override
        protected void onPostExecute(String[] s) {
            movieProgress.setVisibility(View.GONE);
            movies.clear();
            movies.addAll(found);
            movieAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            movieProgress.setVisibility(View.VISIBLE);
            movies.clear();
        }
    }

    /**
     * Lists every movie in movieArray with no filter, in JSON order. Only onGenreClick calls it,
     * for sub "1" when categoryId is 102.
     */
    public class AllMoviesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<Movie> found = new ArrayList<Movie>();

        @Override
        protected String[] doInBackground(String... strings) {
            try {
                for (JsonElement item : movieArray) {
                    JsonObject movie = item.getAsJsonObject();

                    // The genre is lowercased as in the filtering tasks, so the detail panel shows
                    // it in lower case here too.
                    String genre = "";
                    try {
                        genre = movie.get("genre").getAsString().toLowerCase();
                    } catch (Exception ex) {}

                    Movie newMovie = new Movie();

                    try { newMovie.setId(movie.get("id").getAsString()); } catch (Exception ex) { newMovie.setId(""); }
                    try { newMovie.setName(movie.get("name").getAsString()); } catch (Exception ex) { newMovie.setName(""); }
                    try { newMovie.setParent(movie.get("parent").getAsString()); } catch (Exception ex) { newMovie.setParent(""); }

                    try {
                        newMovie.setStreamUrl(streamHost + app.encode(Global.encrypt(
                                movie.get("id").getAsString() + "*" + activeCode, encKey, encIv)));
                    } catch (UnsupportedEncodingException e) {
                        newMovie.setStreamUrl("");
                        e.printStackTrace();
                    }

                    try { newMovie.setGenre(genre); } catch (Exception ex) { newMovie.setGenre(""); }
                    try { newMovie.setDesc(movie.get("desc").getAsString()); } catch (Exception ex) { newMovie.setDesc(""); }
                    try { newMovie.setActors(movie.get("actors").getAsString()); } catch (Exception ex) { newMovie.setActors(""); }
                    try { newMovie.setDate(movie.get("date").getAsString()); } catch (Exception ex) { newMovie.setDate(""); }
                    try { newMovie.setDateA(movie.get("datea").getAsString()); } catch (Exception ex) { newMovie.setDateA(""); }
                    try { newMovie.setLogo(movie.get("logo").getAsString()); } catch (Exception ex) { newMovie.setLogo(""); }
                    try { newMovie.setThumb(movie.get("thumb").getAsString()); } catch (Exception ex) { newMovie.setThumb(""); }
                    try { newMovie.setTrailer(movie.get("trailer").getAsString()); } catch (Exception ex) { newMovie.setTrailer(""); }
                    try { newMovie.setRate(movie.get("rate").getAsString()); } catch (Exception ex) { newMovie.setRate(""); }
                    try { newMovie.setMultiLang(movie.get("lang").getAsString()); } catch (Exception ex) { newMovie.setMultiLang(""); }
                    try { newMovie.setMultiSub(movie.get("sub").getAsString()); } catch (Exception ex) { newMovie.setMultiSub(""); }

                    try {
                        newMovie.setWatchedIcon(R.drawable.watched_empty);
                        Long epochSinceNow = System.currentTimeMillis() / 1000;
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = df.parse(movie.get("datea").getAsString());
                        Long epoch = date.getTime() / 1000;
                        if (epoch > epochSinceNow - 7 * 24 * 60 * 60) {
                            newMovie.setNewIcon(R.drawable.new_);
                        } else {
                            newMovie.setNewIcon(R.drawable.new_empty_);
                        }
                    } catch (Exception ex) {
                        newMovie.setNewIcon(R.drawable.new_empty_);
                    }

                    found.add(newMovie);
                }
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            return strings;
        }

        @Override
        protected void onPostExecute(String[] s) {
            movieProgress.setVisibility(View.GONE);
            // s is the empty argument array from execute(), so it is non-null and the grid is
            // replaced.
            if (s != null) {
                movies.clear();
                movies.addAll(found);
                movieAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {}

        @Override
        protected void onPreExecute() {
            movieProgress.setVisibility(View.VISIBLE);
            movies.clear();
        }
    }
}
