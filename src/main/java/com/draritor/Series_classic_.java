/*
 * Browses a series catalogue on a full-screen, remote-control-driven screen and hands a chosen
 * episode to VOD_player_serie_2_2. DataLoadTask parses the JSON from global.getData("serie") into
 * categoryArray and seriesArray. CategoriesLoadTask then fills the category list with the pack's
 * children and starts AllSeriesTask to fill the grid. A grid click opens the detail view and loads
 * either the episodes (type "1") or the seasons; a season click loads its episodes; an episode
 * click starts the player with the selected series or season plus the episode's fields. Each task
 * builds results in its own list off the main thread and swaps them into the adapter-backed lists
 * only in onPostExecute. Every task except CachedSeriesTask reads the parsed arrays, so it relies
 * on DataLoadTask having finished first.
 */
package com.draritor;

import android.app.Activity;
import android.content.Context;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import adapters.EpisodeAdapter;
import adapters.GenreAdapter;
import adapters.SeriesAdapter;

import models.Category;
import models.EpisodeItem;
import models.SeriesItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * Receives genre chip clicks through onGenreClick; all other listeners are attached in onCreate.
 */
public class Series_classic_ extends Activity implements GenreAdapter.GenreClickListener{
    /**
     * Step marker for the screen: onCreate sets 1 (grid), SeasonLoadTask sets 2 (season list),
     * EpisodesLoadTask sets 3 (episode list), and the back key sets it back to 2 or 1 as it closes
     * panes.
     */
    int viewState = 0;
    /**
     * seasonPosition follows the season row that has the D-pad highlight; both start at 0 in
     * onCreate.
     */
    public int pageIndex,seasonPosition;
    /**
     * Fields of the last clicked type "1" series or season. The episode click sends them to the
     * player as the GLOBAL_PACK_* extras, so an episode can only be chosen after one of those
     * clicks has set them.
     */
    public String selectedId,selectedName,selectedLogo,selectedParent,selectedType,selectedMain,selectedAffich,selectedRate,selectedDescription,selectedActors,selectedThumb;
    GridView seriesGrid;
    /**
     * Local store, read for episode watch progress and for the series still being watched.
     */
    AppStorage sqlHandler;
    LinearLayout allSeriesLayout,singleSerieLayout,seasonEpisodesLayout,seasonsLayout,episodesLayout,genresLayout,searchLayout;
    ListView seasonList,episodesList,categoriesList;
    TextView movieName,movieRateNumber,movieActors,movieDesc,movieBouquet;
    ImageView logo;
    /**
     * Parent id whose children fill the category list: it starts as the integer PACK_ID extra and
     * each category row click replaces it.
     */
    int selectedCategoryId;
    /**
     * Query string of the last genre chip clicked, stored by onGenreClick.
     */
    String sortKey = "";
    /**
     * Static, so it is shared by every instance; it goes into each episode's link token and into
     * the player's ACTIVECODE extra.
     */
    public static String activeCode;
    String searchQuery;
    /**
     * Copied from the launching intent's extras in onCreate. shCode prefixes every episode link,
     * skCode and siCode are decoded and hashed into key1 and key2, and SH, SK, SI and IP are
     * forwarded to the player.
     */
    static String userId,serialNumber,deviceModel,packId,message,packName,shCode,skCode,siCode;
    static String ipAddress;
    Animation bounceAnim;
    /**
     * Each list object is wrapped by one adapter (categoryItems by categoryAdapter, seriesItems by
     * seriesAdapter, seasonItems by seasonAdapter). The tasks clear and refill these lists in
     * place, so if a field were given a new list object, its adapter would keep showing the old
     * one.
     */
    ArrayList<SeriesItem> categoryItems,seriesItems,seasonItems;
    /**
     * Backs every EpisodeAdapter the click handlers create.
     */
    ArrayList<EpisodeItem> episodeItems;
    SeriesAdapter categoryAdapter,seriesAdapter,seasonAdapter;
    EpisodeAdapter episodeAdapter;
    RecyclerView genreRecycleView;
    ArrayList<Category> genres;
    GenreAdapter genreAdapter;
    ImageView ratingStar1,ratingStar2,ratingStar3,ratingStar4,ratingStar5;
    Global global;
    SearchView searchView;
    JsonParser jsonParser;
    /**
     * Set by DataLoadTask; objData is the first element of the "data" array.
     */
    JsonObject rootObject,objData;
    /**
     * categoryArray holds the "c_ser" entries and seriesArray the "b_ser" entries; both stay null
     * until DataLoadTask has parsed the catalogue.
     */
    JsonArray categoryArray,dataArray,seriesArray;
    /**
     * Loading overlays: each task shows one in onPreExecute and hides it in onPostExecute.
     */
    RelativeLayout progressSeries,progressCategories,progressSeason,progressEpisodes;
    String currentPackId;
    /**
     * Rating of the item whose detail is shown; a rate that does not parse as a float is stored as
     * 0.
     */
    float currentRating;
    /**
     * Encryption inputs for episode links: key1 is the first 32 and key2 the first 16 characters,
     * lowercased, of Global.hash applied to the decoded SK and SI extras.
     */
    String  key1;
    String  key2;
    /**
     * The genre chip and the category row that last got the bounce animation, kept so the
     * animation can be cleared when another is chosen; a second click on the same genre chip does
     * nothing.
     */
    View currentView = null,currentCategoryView = null;
    /**
     * Loads the children of one series into seasonItems. params[0] is the parent id to match and
     * params[1] is the order flag: "2" sorts by id, highest first, and any other value keeps
     * seriesArray order. The grid click passes "1".
     */
    public class SeasonLoadTask extends AsyncTask<String, String, String[]>{
        // Each list task fills its own found on the worker thread, and the shown list changes only
        // in onPostExecute on the main thread, so a task that is still running cannot mix into the
        // next one's list.
        private final ArrayList<SeriesItem> found = new ArrayList<SeriesItem>();
        @Override protected void onPreExecute() {
            viewState = 2;
            progressSeason.setVisibility(View.VISIBLE);
            // Cleared on the UI thread; onPostExecute refills it from found. The season adapter
            // bound in the grid click wraps this same list.
            seasonItems.clear();
        }
        /**
         * Scans seriesArray for entries whose parent equals params[0] and builds a SeriesItem for
         * each. It returns the params array unchanged so that onPostExecute can read the order
         * flag.
         */
        @Override protected String[] doInBackground(String...params) {
            try {
                for(JsonElement arrayData:seriesArray) {
                    JsonObject objData = arrayData.getAsJsonObject();
                    // This local objData hides the activity field of the same name, so the scan
                    // never overwrites the field that DataLoadTask set.
                    if(objData.get("parent").getAsString().equals(params[0])) {
                        SeriesItem Item = new SeriesItem();
                        // Fields are read in a fixed order inside one try. If one is missing or
                        // cannot be read as a string, the fields after it stay unset, actors and
                        // description become "", and the item is still added.
                        try{
                            Item.setId(objData.get("id").getAsString());
                            Item.setName(objData.get("name").getAsString());
                            Item.setLogo(objData.get("logo").getAsString());
                            Item.setThumb(objData.get("thumb").getAsString());
                            Item.setType(objData.get("type").getAsString());
                            Item.setParent(objData.get("parent").getAsString());
                            Item.setMain(objData.get("main").getAsString());
                            Item.setAffich(objData.get("affich").getAsString());
                            Item.setRate(objData.get("rate").getAsString());
                            Item.setDescription(objData.get("description").getAsString());
                            Item.setActors(objData.get("actor").getAsString());
                        }catch(Exception e) {Item.setActors("");Item.setDescription("");}
                        found.add(Item);
                    }
                }
            }catch (JsonParseException e) { e.getLocalizedMessage();}
            return params;
        }
        /**
         * Clears again on the main thread before copying, so the list ends up holding only this
         * task's seasons.
         */
        @Override protected void onPostExecute(String[] result) {
            progressSeason.setVisibility(View.GONE);
            seasonItems.clear();
            seasonItems.addAll(found);
            // Compares ids as integers, so "9", "10", "3" sort to 10, 9, 3 rather than the text
            // order 9, 3, 10; every id must parse as an integer for this sort to run.
            if(result[1].equals("2")) Collections.sort(seasonItems, new Comparator<SeriesItem>() {
                @Override
                public int compare(SeriesItem item_1, SeriesItem item_2) {
                    return Integer.valueOf(item_2.getId()).compareTo(Integer.valueOf(item_1.getId()));
                }
            });
            // Notifies the adapter that the grid click bound to seasonItems, then moves D-pad
            // focus into the season list.
            seasonAdapter.notifyDataSetChanged();
            seasonList.requestFocus();
        }
        @Override protected void onProgressUpdate(String... text) {}
    }
    /**
     * Loads into episodeItems the categoryArray entries whose parent equals params[0], which is a
     * type "1" series id or a season id. Each episode gets a link token and its watch progress.
     */
    public class EpisodesLoadTask extends AsyncTask<String, String, String[]>{
        private final ArrayList<EpisodeItem> found = new ArrayList<EpisodeItem>();
        @Override protected void onPreExecute() {
            viewState = 3;
            progressEpisodes.setVisibility(View.VISIBLE);
            // Acts on the adapter that the click handler has just created over episodeItems,
            // before the scan starts.
            episodeAdapter.clear();
        }
        @Override protected String[] doInBackground(String...params) {
            try {
                // categoryArray holds the "c_ser" entries, so DataLoadTask must have parsed it
                // before any series or season can be opened.
                for(JsonElement arrayData:categoryArray) {
                    JsonObject objData = arrayData.getAsJsonObject();
                    if(objData.get("parent").getAsString().equals(params[0])) {
                        EpisodeItem Item = new EpisodeItem();
                        // Each field has its own try, so a missing field blanks only that field.
                        // The name joins ep_num and ep_name: "3" and "Pilot" give "3- Pilot".
                        try{Item.setId(objData.get("id").getAsString());}catch(Exception e) {Item.setId("");e.getLocalizedMessage();}
                        try{Item.setName(objData.get("ep_num").getAsString()+"- "+objData.get("ep_name").getAsString());}catch(Exception e) {Item.setName("");e.getLocalizedMessage();}
                        try{Item.setParent(objData.get("parent").getAsString());}catch(Exception e) {Item.setParent("");e.getLocalizedMessage();}
                        // Link: SH prefix followed by the encrypted "id*activecode*ip" token
                        try {
                            // The local packId hides the static field of the same name. For id
                            // "42", the plaintext is "42*" followed by activeCode, "*" and
                            // ipAddress. It is encrypted with key1 and key2, encoded by
                            // global.encode and prefixed with shCode. If that throws
                            // UnsupportedEncodingException, Ch is the literal string "null".
                            String packId = shCode+global.encode(Global.encrypt(
                                    objData.get("id").getAsString()+"*"+activeCode+"*"+ipAddress,key1,key2));
                            Item.setCh(packId);
                        } catch (UnsupportedEncodingException e) {Item.setCh("null");e.printStackTrace();}
                        try{Item.setGenre(objData.get("genre").getAsString());}catch(Exception e) {Item.setGenre("");e.getLocalizedMessage();}
                        try{Item.setDesc(objData.get("desc").getAsString());}catch(Exception e) {Item.setDesc("");e.getLocalizedMessage();}
                        try{Item.setActors(objData.get("actors").getAsString());}catch(Exception e) {Item.setActors("");e.getLocalizedMessage();}
                        try{Item.setDate(objData.get("date").getAsString());}catch(Exception e) {Item.setDate("");e.getLocalizedMessage();}
                        try{Item.setDateA(objData.get("datea").getAsString());}catch(Exception e) {Item.setDateA("");e.getLocalizedMessage();}
                        try{Item.setLogo(objData.get("logo").getAsString());}catch(Exception e) {Item.setLogo("");e.getLocalizedMessage();}
                        try{Item.setThumb(objData.get("thumb").getAsString());}catch(Exception e) {Item.setThumb("");e.getLocalizedMessage();}
                        // Watched percentage from the stored position (column 2) and length (column 3)
                        if(sqlHandler.countProgress(objData.get("id").getAsString())!=0){
                            // Column 2 is read as the stored position and column 3 as the length;
                            // both must parse as integers.
                            Cursor crs = sqlHandler.getProgress(objData.get("id").getAsString());
                            int time = 0,len = 0,progressValue = 0;
                            while(crs.moveToNext()){
                                time = Integer.parseInt(crs.getString(2));
                                len = Integer.parseInt(crs.getString(3));
                                // The division is done on ints and truncates before Math.round
                                // sees it: time 1799 and len 3600 give 179900/3600 = 49, not 50.
                                // len must be non-zero, and time*100 must fit in an int, so time
                                // must stay below about 21 million. With several rows, the last
                                // one wins.
                                progressValue = Math.round((time*100)/len);
                                Item.setWatchedIcon(R.drawable.watched_classic);
                                Item.setProgress(progressValue);
                            }
                            crs.close();
                        }else{
                            // With no stored row, the episode shows the empty watched icon and 0
                            // percent.
                            Item.setWatchedIcon(R.drawable.watched_empty);
                            Item.setProgress(0);
                        }
                        found.add(Item);
                    }
                }
            }catch (JsonParseException e) { e.getLocalizedMessage();}
            return params;
        }
        /**
         * Replaces episodeItems with this task's results only, so the shown list never mixes
         * episodes from two tasks.
         */
        @Override protected void onPostExecute(String[] result) {
            progressEpisodes.setVisibility(View.GONE);
            episodeItems.clear();
            episodeItems.addAll(found);
            // Episodes appear in ascending numeric id order: ids 12, 5, 30 become 5, 12, 30.
            Collections.sort(episodeItems, new Comparator<EpisodeItem>() {
                @Override
                public int compare(EpisodeItem item_1, EpisodeItem item_2) {
                    return Integer.valueOf(item_1.getId()).compareTo(Integer.valueOf(item_2.getId()));
                }
            });
            // The if covers only the notify call; requestFocus runs in every case. result is the
            // params array, so it is not null here.
            if(result!=null) episodeAdapter.notifyDataSetChanged(); episodesList.requestFocus();
        }
        @Override protected void onProgressUpdate(String... text) {}
    }
    /**
     * Fills the grid with the series whose parent equals params[0], the id from a clicked category
     * row whose affich is not "c". They are sorted by id, highest first.
     */
    public class CategorySeriesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<SeriesItem> found = new ArrayList<SeriesItem>();
        @Override protected void onPreExecute() {
            progressSeries.setVisibility(View.VISIBLE);
            seriesItems.clear();
        }
        @Override protected String[] doInBackground(String...params) {
            try {
                // Reads fields the same way as SeasonLoadTask: a failing field leaves the later
                // ones unset and blanks actors and description.
                for(JsonElement arrayData:seriesArray) {
                    JsonObject objData = arrayData.getAsJsonObject();
                    if(objData.get("parent").getAsString().equals(params[0])) {
                        SeriesItem Item = new SeriesItem();
                        try{
                            Item.setId(objData.get("id").getAsString());
                            Item.setName(objData.get("name").getAsString());
                            Item.setLogo(objData.get("logo").getAsString());
                            Item.setThumb(objData.get("thumb").getAsString());
                            Item.setType(objData.get("type").getAsString());
                            Item.setParent(objData.get("parent").getAsString());
                            Item.setMain(objData.get("main").getAsString());
                            Item.setAffich(objData.get("affich").getAsString());
                            Item.setRate(objData.get("rate").getAsString());
                            Item.setDescription(objData.get("description").getAsString());
                            Item.setActors(objData.get("actor").getAsString());
                        }catch(Exception e) {Item.setActors("");Item.setDescription("");}
                        found.add(Item);
                    }
                }
            }catch (JsonParseException e) { e.getLocalizedMessage();}
            return params;
        }
        /**
         * Swaps the results into seriesItems on the main thread, replacing whatever the grid
         * showed before.
         */
        @Override protected void onPostExecute(String[] result) {
            progressSeries.setVisibility(View.GONE);
            seriesItems.clear();
            seriesItems.addAll(found);
            // result is the params array, which execute supplies even when called with no
            // arguments, so this branch sorts and notifies on each run.
            if(result!=null) {
                Collections.sort(seriesItems, new Comparator<SeriesItem>() {
                    @Override
                    public int compare(SeriesItem item_1, SeriesItem item_2) {
                        return Integer.valueOf(item_2.getId()).compareTo(Integer.valueOf(item_1.getId()));
                    }
                });
                seriesAdapter.notifyDataSetChanged();
            }
        }@Override protected void onProgressUpdate(String... text) {}
    }
    /**
     * Fills the grid for the "Recently added" chip with entries whose affich is "c", type is "2"
     * and main is "1", sorted by id, highest first.
     */
    public class RecentSeriesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<SeriesItem> found = new ArrayList<SeriesItem>();
        @Override protected void onPreExecute() {
            progressSeries.setVisibility(View.VISIBLE);
            seriesItems.clear();
        }
        @Override protected String[] doInBackground(String...params) {
            try {
                for(JsonElement arrayData:seriesArray) {
                    JsonObject objData = arrayData.getAsJsonObject();
                    // These three fields are read outside the inner try, so every scanned entry
                    // must carry them.
                    if((objData.get("affich").getAsString().equals("c"))&&(objData.get("type").getAsString().equals("2"))&&(objData.get("main").getAsString().equals("1"))) {
                        SeriesItem Item = new SeriesItem();
                        try{
                            Item.setId(objData.get("id").getAsString());
                            Item.setName(objData.get("name").getAsString());
                            Item.setLogo(objData.get("logo").getAsString());
                            Item.setThumb(objData.get("thumb").getAsString());
                            Item.setType(objData.get("type").getAsString());
                            Item.setParent(objData.get("parent").getAsString());
                            Item.setMain(objData.get("main").getAsString());
                            Item.setAffich(objData.get("affich").getAsString());
                            Item.setRate(objData.get("rate").getAsString());
                            Item.setDescription(objData.get("description").getAsString());
                            Item.setActors(objData.get("actor").getAsString());
                        }catch(Exception e) {Item.setActors("");Item.setDescription("");}
                        found.add(Item);
                    }
                }
            }catch (JsonParseException e) { e.getLocalizedMessage();}
            return params;
        }
        @Override protected void onPostExecute(String[] result) {
            progressSeries.setVisibility(View.GONE);
            seriesItems.clear();
            seriesItems.addAll(found);
            if(result!=null) {
                Collections.sort(seriesItems, new Comparator<SeriesItem>() {
                    @Override
                    public int compare(SeriesItem item_1, SeriesItem item_2) {
                        return Integer.valueOf(item_2.getId()).compareTo(Integer.valueOf(item_1.getId()));
                    }
                });
                seriesAdapter.notifyDataSetChanged();
            }
        }@Override protected void onProgressUpdate(String... text) {}
    }
    /**
     * Fills the grid with entries that pass the affich "c", type "2", main "1" test and whose name
     * contains params[0], ignoring case. The results are not sorted and keep seriesArray order.
     */
    public class SearchSeriesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<SeriesItem> found = new ArrayList<SeriesItem>();
        @Override protected void onPreExecute() {
            progressSeries.setVisibility(View.VISIBLE);
            seriesItems.clear();
        }
        @Override protected String[] doInBackground(String...params) {
            try {
                for(JsonElement arrayData:seriesArray) {
                    JsonObject objData = arrayData.getAsJsonObject();
                    if((objData.get("affich").getAsString().equals("c"))&&(objData.get("type").getAsString().equals("2"))&&(objData.get("main").getAsString().equals("1"))) {
                        // Both sides are lowercased, so the query "DAR" matches the name "Dark
                        // Road".
                        if(objData.get("name").getAsString().toLowerCase().contains(params[0].toLowerCase())){
                            SeriesItem Item = new SeriesItem();
                            Item.setId(objData.get("id").getAsString());
                            Item.setName(objData.get("name").getAsString());
                            Item.setLogo(objData.get("logo").getAsString());
                            Item.setThumb(objData.get("thumb").getAsString());
                            Item.setType(objData.get("type").getAsString());
                            Item.setParent(objData.get("parent").getAsString());
                            Item.setMain(objData.get("main").getAsString());
                            Item.setAffich(objData.get("affich").getAsString());
                            Item.setRate(objData.get("rate").getAsString());
                            Item.setDescription(objData.get("description").getAsString());
                            Item.setActors(objData.get("actor").getAsString());
                            found.add(Item);
                        }
                    }
                }
            }catch (JsonParseException e) { e.getLocalizedMessage();}
            return params;
        }
        @Override protected void onPostExecute(String[] result) {
            progressSeries.setVisibility(View.GONE);
            seriesItems.clear();
            seriesItems.addAll(found);
            // Notifies after each search completes, with no sort and no null check on result.
            seriesAdapter.notifyDataSetChanged();
        }
        @Override protected void onProgressUpdate(String... text) {}
    }
    /**
     * Fills the grid for the "All Series" chip and after each category load. It keeps entries with
     * affich "c", type "2" and main "1" and sorts them by id, highest first.
     */
    public class AllSeriesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<SeriesItem> found = new ArrayList<SeriesItem>();
        @Override protected void onPreExecute() {
            progressSeries.setVisibility(View.VISIBLE);
            seriesItems.clear();
        }
        /**
         * Uses the same single-try field reading as the other series scans.
         */
        @Override protected String[] doInBackground(String...params) {
            try {
                for(JsonElement arrayData:seriesArray) {
                    JsonObject objData = arrayData.getAsJsonObject();
                    if((objData.get("affich").getAsString().equals("c"))&&(objData.get("type").getAsString().equals("2"))&&(objData.get("main").getAsString().equals("1"))) {
                        SeriesItem Item = new SeriesItem();
                        try{
                            Item.setId(objData.get("id").getAsString());
                            Item.setName(objData.get("name").getAsString());
                            Item.setLogo(objData.get("logo").getAsString());
                            Item.setThumb(objData.get("thumb").getAsString());
                            Item.setType(objData.get("type").getAsString());
                            Item.setParent(objData.get("parent").getAsString());
                            Item.setMain(objData.get("main").getAsString());
                            Item.setAffich(objData.get("affich").getAsString());
                            Item.setRate(objData.get("rate").getAsString());
                            Item.setDescription(objData.get("description").getAsString());
                            Item.setActors(objData.get("actor").getAsString());
                        }catch(Exception e) {Item.setActors("");Item.setDescription("");}
                        found.add(Item);
                    }
                }
            }catch (JsonParseException e) { e.getLocalizedMessage();}
            return params;
        }
        @Override protected void onPostExecute(String[] result) {
            progressSeries.setVisibility(View.GONE);
            seriesItems.clear();
            seriesItems.addAll(found);
            if(result!=null) {
                Collections.sort(seriesItems, new Comparator<SeriesItem>() {
                    @Override
                    public int compare(SeriesItem item_1, SeriesItem item_2) {
                        return Integer.valueOf(item_2.getId()).compareTo(Integer.valueOf(item_1.getId()));
                    }
                });
                seriesAdapter.notifyDataSetChanged();
            }
        }
        @Override protected void onProgressUpdate(String... text) {}
    }
    /**
     * Fills the grid for the "Still for watching" chip from the store's getWatchingSeries cursor
     * instead of the JSON, so it does not depend on DataLoadTask.
     */
    public class CachedSeriesTask extends AsyncTask<String, String, String[]> {
        private final ArrayList<SeriesItem> found = new ArrayList<SeriesItem>();
        @Override protected void onPreExecute() {
            progressSeries.setVisibility(View.VISIBLE);
            seriesItems.clear();
        }
        @Override protected String[] doInBackground(String...params) {
            try {
                Cursor crs = sqlHandler.getWatchingSeries();
                while (crs.moveToNext()) {
                    SeriesItem Item = new SeriesItem();
                    // Cursor columns 0 to 10 map in order to id, name, logo, thumb, type, parent,
                    // main, affich, rate, description and actors. Rows keep the cursor's order,
                    // with no sort.
                    Item.setId(crs.getString(0));
                    Item.setName(crs.getString(1));
                    Item.setLogo(crs.getString(2));
                    Item.setThumb(crs.getString(3));
                    Item.setType(crs.getString(4));
                    Item.setParent(crs.getString(5));
                    Item.setMain(crs.getString(6));
                    Item.setAffich(crs.getString(7));
                    Item.setRate(crs.getString(8));
                    Item.setDescription(crs.getString(9));
                    Item.setActors(crs.getString(10));
                    found.add(Item);
                }
                crs.close();
            } catch (Exception e) {e.getLocalizedMessage();}
            return params;
        }
        @Override protected void onPostExecute(String[] result) {
            progressSeries.setVisibility(View.GONE);
            seriesItems.clear();
            seriesItems.addAll(found);
            if(result!=null) {
                seriesAdapter.notifyDataSetChanged();
            }
        }
        @Override protected void onProgressUpdate(String... text) {}
    }
    // Five stars on a 0-10 scale: each two points fill a star, an odd point fills half of the next one
    private void showRating(float rating){
        // A rating of 0 shows the string resource instead of a number. Any other value prints as a
        // float: 8 shows "8.0/10".
        movieRateNumber.setText(((rating != 0) ?rating+"/10":getResources().getString(R.string.Movie_modern_movies_horizantal_movie_rate)));
        // Worked case: 7.5 falls in [7, 8), so it gets three full stars, one half star and one
        // empty star. Negative values and NaN fall through to the final else and show five empty
        // stars.
        if (rating>=0 && rating<1){
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }else if (rating>=1 && rating<2) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }else if (rating>=2 && rating<3) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating>=3 && rating<4) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }else if (rating>=4 && rating<5) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        } else if (rating>=5 && rating<6) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }else if (rating>=6 && rating<7) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }else if (rating>=7 && rating<8) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }else if (rating>=8 && rating<9) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }else if (rating>=9 && rating<10) {
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_half));
        }else if (rating>=10){
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_full));
        }else{
            ratingStar1.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar2.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar3.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar4.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
            ratingStar5.setImageDrawable(getResources().getDrawable(R.drawable.movie_star_empty));
        }
    }
    /**
     * Replaces categoryItems with the children of the parent id in file_url[0], then refreshes the
     * grid through AllSeriesTask.
     */
    public class CategoriesLoadTask extends AsyncTask<String, String, String> {
        @Override protected void onPreExecute() {
            progressCategories.setVisibility(View.VISIBLE);
            // Clearing here means the chosen category's children replace the previous level
            // instead of being appended to it.
            categoryItems.clear();
            super.onPreExecute();
        }
        /**
         * The worker thread only posts the scan and returns null; the scan itself runs on the main
         * thread because categoryItems backs the shown list.
         */
        @Override protected String doInBackground(final String... file_url) {
            // Queued on the main thread ahead of onPostExecute.
            runOnUiThread(new Runnable() {
                @Override public void run() {loadCategories(file_url[0]);}
            });
            return null;
        }
        /**
         * Each category load also starts AllSeriesTask, so after opening any category the grid
         * shows the affich "c", type "2", main "1" list again.
         */
        @Override protected void onPostExecute(String file_url) {
            progressCategories.setVisibility(View.GONE);
            categoryAdapter.notifyDataSetChanged();
            new AllSeriesTask().execute();
            super.onPostExecute(file_url);
        }
    }
    /**
     * Appends every entry whose parent equals the given id to categoryItems. The caller clears the
     * list first, and runs this on the main thread, as categoryItems backs the shown list.
     */
    private void loadCategories(String parent) {
        try {
            for (JsonElement arrayData : seriesArray) {
                JsonObject objData = arrayData.getAsJsonObject();
                // Unlike the task scans, only description and actors have their own try here; the
                // other fields are read directly.
                if (objData.get("parent").getAsString().equals(parent)) {
                    SeriesItem Item = new SeriesItem();
                    Item.setId(objData.get("id").getAsString());
                    Item.setName(objData.get("name").getAsString());
                    Item.setLogo(objData.get("logo").getAsString());
                    Item.setThumb(objData.get("thumb").getAsString());
                    Item.setType(objData.get("type").getAsString());
                    Item.setParent(objData.get("parent").getAsString());
                    Item.setMain(objData.get("main").getAsString());
                    Item.setAffich(objData.get("affich").getAsString());
                    Item.setRate(objData.get("rate").getAsString());
                    try {
                        Item.setDescription(objData.get("description").getAsString());
                    } catch (Exception e) {
                        Item.setDescription("");
                    }
                    try {
                        Item.setActors(objData.get("actor").getAsString());
                    } catch (Exception e) {
                        Item.setActors("");
                    }
                    categoryItems.add(Item);
                }
            }
        } catch (JsonParseException e) {
        }
    }
    /**
     * Does nothing when the clicked chip is already the current one. Otherwise it moves the bounce
     * animation, stores the query, and starts the task for the chip id: "0" all series, "1"
     * recent, "2" still watching. These match the Category ids added in onCreate; any other id
     * only animates.
     */
    @Override public void onGenreClick(View v,int position,String menuItem,String query){
        // On the first click currentView is null, and the empty catch absorbs the exception that
        // clearAnimation throws.
        if(currentView!=v){try{currentView.clearAnimation();}catch(Exception e){}
            v.startAnimation(bounceAnim);
            sortKey = query;
            if(menuItem.equals("0")) new AllSeriesTask().execute();
            else if(menuItem.equals("1")) new RecentSeriesTask().execute();
            else if(menuItem.equals("2")) new CachedSeriesTask().execute();
            currentView = v;
        }
    }
    /**
     * Parses the catalogue once on a worker thread and starts the category load if parsing
     * succeeded.
     */
    public class DataLoadTask extends AsyncTask<String, String, Integer>{
        @Override protected void onPreExecute(){
            progressSeries.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }
        @Override protected Integer doInBackground(String... args){
            // "c_ser" holds the episodes, "b_ser" the categories, series and seasons
            try {
                jsonParser = new JsonParser();
                // Only the first element of "data" is read. If a step throws, the fields assigned
                // after it stay null.
                rootObject = jsonParser.parse(global.getData("serie")).getAsJsonObject();
                dataArray = rootObject.getAsJsonArray("data");
                objData = dataArray.get(0).getAsJsonObject();
                categoryArray = objData.getAsJsonArray("c_ser");
                seriesArray = objData.getAsJsonArray("b_ser");
            } catch (JsonParseException e) {
                e.getLocalizedMessage();
            }
            return null;
        }
        @Override protected void onPostExecute(Integer dararray){
            progressSeries.setVisibility(View.GONE);
            if(seriesArray==null){ // the catalogue could not be read: seriesArray is set last
                Toast.makeText(getBaseContext(), R.string.catalogue_failed, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Starts from the pack id passed in, so the first category list shows the pack's
            // children.
            new CategoriesLoadTask().execute(String.valueOf(selectedCategoryId));
            super.onPostExecute(dararray);
        }
    }
    /**
     * Order matters here. Views, extras, lists, adapters and key1/key2 are all set before
     * DataLoadTask starts, because its follow-up tasks fill those lists and episode links need the
     * keys. Listeners are attached afterwards; this is still in time, because onPostExecute runs
     * on the main thread only after onCreate returns.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView; the window is also full screen and
        // keeps the screen on.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.series_classic_);
        // One animation object is shared by the genre chips and the category rows.
        bounceAnim = AnimationUtils.loadAnimation(Series_classic_.this, R.anim.bounce);
        viewState = 1;
        global = (Global) getApplicationContext();
        sqlHandler = new AppStorage(Series_classic_.this);
        allSeriesLayout = (LinearLayout) findViewById(R.id.all_series);
        singleSerieLayout = (LinearLayout) findViewById(R.id.single_serie);
        seasonEpisodesLayout = (LinearLayout) findViewById(R.id.lin_movie_season_episodes);
        seasonsLayout = (LinearLayout) findViewById(R.id.lin_season);
        episodesLayout = (LinearLayout) findViewById(R.id.lin_movie_episodes);
        searchView = (SearchView) findViewById(R.id.movies_search);
        seriesGrid = (GridView) findViewById(R.id.gridview_series);
        genresLayout = (LinearLayout) findViewById(R.id.lin_genres2);
        searchLayout = (LinearLayout) findViewById(R.id.lin_search);
        episodesList = (ListView) findViewById(R.id.listview_episodes);
        categoriesList = (ListView) findViewById(R.id.listview_categories);
        seasonList = (ListView) findViewById(R.id.listview_season);
        movieName = (TextView) findViewById(R.id.movie_name);
        movieRateNumber = (TextView) findViewById(R.id.movie_rate_number);
        movieActors = (TextView) findViewById(R.id.movie_actors);
        movieBouquet = (TextView) findViewById(R.id.movie_bouq);
        movieDesc = (TextView) findViewById(R.id.movie_desc);
        logo = (ImageView) findViewById(R.id.logo);
        ratingStar1=(ImageView)findViewById(R.id.movie_rating_star_01);
        ratingStar2=(ImageView)findViewById(R.id.movie_rating_star_02);
        ratingStar3=(ImageView)findViewById(R.id.movie_rating_star_03);
        ratingStar4=(ImageView)findViewById(R.id.movie_rating_star_04);
        ratingStar5=(ImageView)findViewById(R.id.movie_rating_star_05);
        Intent activeCodePlay = getIntent();
        // The launching intent must carry extras, and PACK_ID must parse as an integer.
        activeCode = activeCodePlay.getExtras().getString("ACTIVECODE");
        userId = activeCodePlay.getExtras().getString("UID");
        serialNumber = activeCodePlay.getExtras().getString("SERIAL");
        deviceModel = activeCodePlay.getExtras().getString("MODEL");
        packId = activeCodePlay.getExtras().getString("PACK_ID");
        message = activeCodePlay.getExtras().getString("MSG");
        packName = activeCodePlay.getExtras().getString("PACK_NAME");
        shCode = activeCodePlay.getExtras().getString("SH");
        skCode = activeCodePlay.getExtras().getString("SK");
        siCode = activeCodePlay.getExtras().getString("SI");
        ipAddress = activeCodePlay.getExtras().getString("IP");
        // With PACK_ID "12", the first category list shows the entries whose parent is "12".
        selectedCategoryId = Integer.parseInt(packId);
        progressSeries = (RelativeLayout) findViewById(R.id.progressbar_serie);
        progressSeason = (RelativeLayout) findViewById(R.id.progressbar_seasson);
        progressEpisodes = (RelativeLayout) findViewById(R.id.progressbar_episodes);
        progressCategories = (RelativeLayout) findViewById(R.id.progressbar_categories);
        genreRecycleView = (RecyclerView) findViewById(R.id.recycle_view_genres);
        currentPackId = packId;
        movieBouquet.setText(packName);
        genres = new ArrayList<>();
        categoryItems = new ArrayList<>();
        seriesItems = new ArrayList<>();
        seasonItems = new ArrayList<>();
        episodeItems = new ArrayList<>();
        pageIndex = 0;
        seasonPosition = 0;
        // Chip ids "0", "1" and "2" are the menuItem values that onGenreClick dispatches on.
        genres.add(new Category("0", "All Series"));
        genres.add(new Category("1", "Recently added"));
        genres.add(new Category("2", "Still for watching"));
        genreAdapter = new GenreAdapter(genres, getBaseContext(), this);
        genreRecycleView.setAdapter(genreAdapter);
        // The genre chips scroll horizontally in one row.
        RecyclerView.LayoutManager mLayoutManager1 = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        genreRecycleView.setLayoutManager(mLayoutManager1);
        genreRecycleView.setItemAnimator(new DefaultItemAnimator());
        movieName.setSelected(true);
        // Each adapter is built over the activity's own list object; the tasks only clear and
        // refill those lists and never replace them.
        seriesAdapter=new SeriesAdapter(getBaseContext(), R.layout.row_series_, seriesItems);
        seriesGrid.setAdapter(seriesAdapter);
        categoryAdapter=new SeriesAdapter(Series_classic_.this, R.layout.row_series_categories, categoryItems);
        categoriesList.setAdapter(categoryAdapter);
        // Global.hash must return at least 32 characters for key1 and 16 for key2, or substring
        // throws.
        key1 = Global.hash(global.decode(skCode)).substring(0, 32).toLowerCase();
        key2 = Global.hash(global.decode(siCode)).substring(0, 16).toLowerCase();
        new DataLoadTask().execute();
        // A row whose affich is "c" opens a further level: its children replace the category list.
        // Any other row loads its series into the grid and gets the bounce animation, which is
        // removed from the row animated before.
        categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The row id must parse as an integer.
                selectedCategoryId = Integer.parseInt(categoryItems.get(arg2).getId());
                if(categoryItems.get(arg2).getAffich().equals("c")){new CategoriesLoadTask().execute(String.valueOf(selectedCategoryId));
                }else{new CategorySeriesTask().execute(String.valueOf(selectedCategoryId));
                    if(currentCategoryView!=arg1){try{currentCategoryView.clearAnimation();}catch(Exception e){}
                        arg1.startAnimation(bounceAnim);currentCategoryView = arg1;}
                }
            }
        });
        // Switches to the detail view and fills its header from the clicked series. A type "1"
        // series goes straight to its episodes; any other type shows its seasons.
        seriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                allSeriesLayout.setVisibility(View.GONE);
                singleSerieLayout.setVisibility(View.VISIBLE);
                try {
                    // A rate that is missing or not a float shows as 0, which prints the string
                    // resource and five empty stars.
                    currentRating = Float.parseFloat((seriesItems.get(arg2).getRate()));
                    showRating(currentRating);
                } catch (Exception e) {
                    currentRating = 0;showRating(currentRating);
                }
                try{movieName.setText(seriesItems.get(arg2).getName());}catch(Exception e){movieName.setText("Undefined");}
                try{movieActors.setText(seriesItems.get(arg2).getActors());}catch(Exception e){movieActors.setText("Undefined");}
                try{movieDesc.setText(seriesItems.get(arg2).getDescription());}catch(Exception e){movieDesc.setText("Undefined");}
                // Picasso loads the poster from the path built by Global.poster and shows logo2
                // until it arrives; both callbacks are empty.
                Picasso.with(getBaseContext()).load(Global.poster(seriesItems.get(arg2).getLogo())).placeholder(R.drawable.logo2).into(logo, new Callback() {
                    @Override public void onSuccess() {}
                    @Override public void onError() {}
                });
                // The type string decides the branch: only "1" skips seasons.
                if(seriesItems.get(arg2).getType().equals("1")) {
                    seasonsLayout.setVisibility(View.GONE);episodesLayout.setVisibility(View.VISIBLE);
                    // It has no seasons: an earlier series' seasons must not show beside its episodes.
                    seasonItems.clear();if(seasonAdapter!=null) seasonAdapter.notifyDataSetChanged();
                    // A new EpisodeAdapter is bound over the same episodeItems list on each click.
                    episodeAdapter=new EpisodeAdapter(getBaseContext(), R.layout.row_episode, episodeItems);episodesList.setAdapter(episodeAdapter);
                    // With no season in between, the series itself becomes the selection that is
                    // passed to the player.
                    selectedId = seriesItems.get(arg2).getId();
                    selectedName = seriesItems.get(arg2).getName();
                    selectedLogo = seriesItems.get(arg2).getLogo();
                    selectedParent = seriesItems.get(arg2).getParent();
                    selectedType = seriesItems.get(arg2).getType();
                    selectedMain = seriesItems.get(arg2).getMain();
                    selectedAffich = seriesItems.get(arg2).getAffich();
                    selectedRate = seriesItems.get(arg2).getRate();
                    selectedDescription = seriesItems.get(arg2).getDescription();
                    selectedActors = seriesItems.get(arg2).getActors();
                    selectedThumb = seriesItems.get(arg2).getThumb();
                    // Passes the series id, so the episodes listed are those whose parent is the
                    // series.
                    new EpisodesLoadTask().execute(seriesItems.get(arg2).getId());
                }
                else{
                    // seasonAdapter is bound here to the season list, which SeasonLoadTask then
                    // notifies.
                    seasonAdapter=new SeriesAdapter(getBaseContext(), R.layout.row_series_, seasonItems);seasonList.setAdapter(seasonAdapter);
                    seasonsLayout.setVisibility(View.VISIBLE);episodesLayout.setVisibility(View.GONE);
                    // Flag "1" keeps the seasons in catalogue order.
                    new SeasonLoadTask().execute(seriesItems.get(arg2).getId(),"1");
                }
            }
        });
        seasonList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Moving the D-pad highlight over the seasons hides the episode pane and records
                // the highlighted row in seasonPosition.
                seasonsLayout.setVisibility(View.VISIBLE);episodesLayout.setVisibility(View.GONE);seasonPosition = arg2;
            }
            @Override public void onNothingSelected(AdapterView<?> arg0) {}
        });
        seasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A season click shows both panes, makes the season the selection sent to the player,
            // loads its episodes, and updates the detail header with the season's rating, name,
            // actors, description and poster.
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                seasonsLayout.setVisibility(View.VISIBLE);episodesLayout.setVisibility(View.VISIBLE);
                episodeAdapter=new EpisodeAdapter(getBaseContext(), R.layout.row_episode, episodeItems);episodesList.setAdapter(episodeAdapter);
                episodesLayout.setVisibility(View.VISIBLE);
                selectedId = seasonItems.get(arg2).getId();
                selectedName = seasonItems.get(arg2).getName();
                selectedLogo = seasonItems.get(arg2).getLogo();
                selectedParent = seasonItems.get(arg2).getParent();
                selectedType = seasonItems.get(arg2).getType();
                selectedMain = seasonItems.get(arg2).getMain();
                selectedAffich = seasonItems.get(arg2).getAffich();
                selectedRate = seasonItems.get(arg2).getRate();
                selectedDescription = seasonItems.get(arg2).getDescription();
                selectedActors = seasonItems.get(arg2).getActors();
                selectedThumb = seasonItems.get(arg2).getThumb();
                // The task starts before the header is updated, but its result is applied only in
                // onPostExecute on the main thread, after this handler returns.
                new EpisodesLoadTask().execute(seasonItems.get(arg2).getId());
                try {
                    currentRating = Float.parseFloat((seasonItems.get(arg2).getRate()));
                    showRating(currentRating);
                } catch (Exception e) {
                    currentRating = 0;showRating(currentRating);
                }
                movieName.setText(seasonItems.get(arg2).getName());
                movieActors.setText(seasonItems.get(arg2).getActors());
                movieDesc.setText(seasonItems.get(arg2).getDescription());
                Picasso.with(getBaseContext()).load(Global.poster(seasonItems.get(arg2).getLogo())).placeholder(R.drawable.logo2).into(logo, new Callback() {
                    @Override public void onSuccess() {}
                    @Override public void onError() {}
                });
            }
        });
        episodesList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Highlighting an episode keeps both panes visible, undoing the season listener's
                // hiding of the episode pane.
                seasonsLayout.setVisibility(View.VISIBLE);episodesLayout.setVisibility(View.VISIBLE);
            }
            @Override public void onNothingSelected(AdapterView<?> arg0) {}
        });
        episodesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Starts the player with the selected series or season as GLOBAL_PACK_* extras plus
            // the clicked episode's fields. CH carries the link token built in EpisodesLoadTask.
            @Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent mainIntent = new Intent(Series_classic_.this.getBaseContext(), VOD_player_serie_2_2.class);
                mainIntent.putExtra("GLOBAL_PACK_ID", selectedId);
                mainIntent.putExtra("GLOBAL_PACK_NAME", selectedName);
                mainIntent.putExtra("GLOBAL_PACK_LOGO", selectedLogo);
                mainIntent.putExtra("GLOBAL_PACK_PARENT", selectedParent);
                mainIntent.putExtra("GLOBAL_PACK_TYPE", selectedType);
                mainIntent.putExtra("GLOBAL_PACK_MAIN", selectedMain);
                mainIntent.putExtra("GLOBAL_PACK_AFFICH", selectedAffich);
                mainIntent.putExtra("GLOBAL_PACK_RATE", selectedRate);
                mainIntent.putExtra("GLOBAL_PACK_DESCRIPTION", selectedDescription);
                mainIntent.putExtra("GLOBAL_PACK_ACTORS", selectedActors);
                mainIntent.putExtra("GLOBAL_PACK_THUMB", selectedThumb);
                // putExtra replaces the value under an existing key, so ACTIVECODE, set again
                // below with the same value, is sent once.
                mainIntent.putExtra("ACTIVECODE", activeCode);

                // arg2 indexes episodeItems, the list the current episode adapter shows.
                mainIntent.putExtra("ID", episodeItems.get(arg2).getId());
                mainIntent.putExtra("NAME", episodeItems.get(arg2).getName());
                mainIntent.putExtra("PARENT", episodeItems.get(arg2).getParent());
                mainIntent.putExtra("CH",episodeItems.get(arg2).getCh());
                mainIntent.putExtra("GENRE", episodeItems.get(arg2).getGenre());
                mainIntent.putExtra("DESC", episodeItems.get(arg2).getDesc());
                mainIntent.putExtra("ACTORS", episodeItems.get(arg2).getActors());
                mainIntent.putExtra("DATE", episodeItems.get(arg2).getDate());
                mainIntent.putExtra("DATEA", episodeItems.get(arg2).getDateA());
                mainIntent.putExtra("LOGO", episodeItems.get(arg2).getLogo());
                mainIntent.putExtra("THUMB", episodeItems.get(arg2).getThumb());

                // TRAILER, RATE and LANG carry fixed strings equal to their key names.
                mainIntent.putExtra("TRAILER", "TRAILER");
                mainIntent.putExtra("RATE", "RATE");
                mainIntent.putExtra("LANG", "LANG");
                // The row position as text: the third row sends "2".
                mainIntent.putExtra("SELECTED_ID", arg2 + "");
                mainIntent.putExtra("ACTIVECODE", activeCode);
                mainIntent.putExtra("SH", shCode);
                mainIntent.putExtra("SK", skCode);
                mainIntent.putExtra("SI", siCode);
                mainIntent.putExtra("IP", ipAddress);
                startActivity(mainIntent);
            }
        });
        searchView.setFocusable(false);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            // While the search box has focus, it gets a 6 to 4 share of the weight against the
            // genre bar; without focus the share is 9 to 1. The layout params are edited in place.
            @Override public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){showKeyboard(view.findFocus());
                    ((LinearLayout.LayoutParams) searchLayout.getLayoutParams()).weight = 6f;
                    ((LinearLayout.LayoutParams) genresLayout.getLayoutParams()).weight = 4f;}
                else{((LinearLayout.LayoutParams) searchLayout.getLayoutParams()).weight = 9f;
                    ((LinearLayout.LayoutParams) genresLayout.getLayoutParams()).weight = 1f;}
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override public boolean onQueryTextSubmit(String query) {
                // Submit only stores queries of three or more characters; returning false leaves
                // SearchView's default handling in place.
                if(query.length()>2){searchQuery = query;}
                return false;
            }
            @Override public boolean onQueryTextChange(String newText) {
                // Each change that leaves three or more characters starts a new search, so typing
                // "abc" then "abcd" starts two. AsyncTask.execute runs them one after another, so
                // the later query's result is applied last. Shorter text leaves the previous
                // results on screen.
                if(newText.length()>2){searchQuery = newText;new SearchSeriesTask().execute(searchQuery);}
                return false;
            }
        });
    }
    private void showKeyboard(View view){
        InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // If the input method service is unavailable, the keyboard is not shown.
        if (keyboard != null) {keyboard.showSoftInput(view, 0);}
    }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Up and down return false without calling super, so the activity adds no key handling
            // of its own for them.
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
                return false;
            // Back never reaches super here. It closes panes, and only when the detail view is
            // already hidden does it call onBackPressed to leave the activity.
            case KeyEvent.KEYCODE_BACK:
                // Back closes the episode list first, then the series detail view
                if(singleSerieLayout.getVisibility()==View.VISIBLE){
                    // A type "1" series shows its episodes with no season list: back leaves it.
                    if(episodesLayout.getVisibility()==View.VISIBLE && !seasonItems.isEmpty()){
                        // Returns from the episodes to the season list: viewState goes back to 2
                        // and focus moves to the seasons.
                        viewState=2;seasonsLayout.setVisibility(View.VISIBLE);episodesLayout.setVisibility(View.GONE);seasonList.requestFocus();
                    }else if(episodesLayout.getVisibility()==View.GONE || seasonItems.isEmpty()){
                        // With the episode list hidden or no seasons, back leaves the detail view and returns
                        // focus to the grid.
                        viewState=1;singleSerieLayout.setVisibility(View.GONE);allSeriesLayout.setVisibility(View.VISIBLE);seriesGrid.requestFocus();
                    }
                }else{onBackPressed();}
                // Returning false here also means super.onKeyDown is not called for the back key.
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
