package com.draritor;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import media.PlayerHelper;

import adapter.ProgramAdapter;
import adapter.ReplayAdapter;
import adapter.ReplayPackAdapter;

import models.ChannelCollection;
import model.ChannelEntry;
import model.ProgramEntry;
import model.ReplayEntry;
import model.ReplayItem;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import storage.AppStorage;

import player.PlaybackController;

import imaging.ImageLoader;

import compat.ColorCompat;

import tracks.TrackChooser;
import tracks.TrackMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the selected channel with its EPG, track-selection buttons, replay lists and a password
 * prompt for locked channels. The track buttons use this activity's onClick.
 */
public class DB_List_epg_player_exo extends Activity implements View.OnClickListener,
        com.google.android.exoplayer2.ui.a_2.c_2 {

    // ===================================================
    // Static fields, counters and small utilities
    // ===================================================

    static String accessToken, appToken;
    /**
     * Must equal channelEntries.size() for channel wrapping to stay in range.
     */
    int channelCount; //Number of current category channels
    int currentCategory;
    /**
     * currentIndex and selectedIndex are positions in channelEntries. Navigation sets both to the
     * same value.
     */
    int currentIndex, selectedIndex;
    String currentCategory2; //Category channel id
    String currentChannelId2 = ""; //Channel id
    boolean channelLocked = false;
    boolean isFullscreen2 = false;
    String lastEpgQuery; //Query used to load the program list
    String lockEnabled;
    static String activeCode;

    /**
     * Null until the first locked channel is reached.
     */
    Boolean awaitingPassword;
    Boolean activeFlag = true;

    // ===================================================
    // Data holders (UI models + network entities)
    // ===================================================

    ArrayList<ChannelEntry> channelEntries; // Current category channels
    ArrayList<ReplayItem> groupItems;
    ArrayList<ReplayEntry> channelItems;

    Global app;
    AppStorage channelStore;

    ChannelCollection channelCollection; //Channels source
    ChannelCollection epgSource;

    JSONObject epgJson; //Response
    JSONArray dataArray; //Json array

    ProgramAdapter channelAdapter3;
    ReplayAdapter groupAdapter;
    ReplayPackAdapter channelAdapter;

    ArrayList<ProgramEntry> programEntries;

    // ===================================================
    // Player fields, controller and builder
    // ===================================================

    private PlayerHelper mediaHelper;
    private PlaybackController playbackController;
    private PlayerView playerView;
    private TrackChooser controlView;
    private LinearLayout playerContainer; //Controller buttons

    // ===================================================
    // UI views, panels and overlays
    // ===================================================

    RelativeLayout controlsLayout;
    RelativeLayout emptyLayout;
    RelativeLayout categoryLoading;
    RelativeLayout loadingOverlay;

    ImageView logo, logoImage,logoFullscreen,imageEpg;

    LinearLayout epgInfoReplay;
    LinearLayout categoryPanel;
    LinearLayout epgFullscreen;
    LinearLayout epgInfo;
    LinearLayout controlsPanel;
    LinearLayout categoryLayout; //Main layout
    LinearLayout groupPanel,groupPanel2;
    LinearLayout bottomBar;
    LinearLayout bottomPanel;
    LinearLayout infoBarRight;

    ListView channelList;
    ListView epgList, epgList2;
    ListView replayPackList;
    ListView categoryList, categoryList2;
    ListView lockedList;

    ProgressBar progressEpgFullscreen, loadingBar;

    TextView durationLabel, castLabel, nextTimeStart, dateLabel, infoLabel, nextProgramLabel, clockLabel, channelNumberLabel, liveLabel, nowPlayingLabel, channelNameEpg, errorLabel;
    TextView currentInfoFullscreen, currentTimeEndFullscreen, currentTimeStartFullscreen, channelNameEpgFullscreen, nameEpgReplay;


    Button favoriteButton, lockButton, addFavoriteButton, removeFavoriteButton, addLockButton, removeLockButton;
    EditText passwordField;

    //Display channel data and start its stream
    private void showChannel(String streamId, String name, String epgName, String uid, String logo, String currentEpg, String currentTimeStart, String currentTimeEnd, int progressbar, String nextEpg, String NextTimeStart, String NextTimeEnd, String lastEpgQuery, String category_id2)
    {
        //Make a local copy of the EPG query for later use
        this.lastEpgQuery = lastEpgQuery;

        //Update current category index and local category ID
        currentCategory = Integer.parseInt(uid);
        currentCategory2 = category_id2;

        //Make sure no previous stream is playing
        releasePlayer();

        //  Get encryption keys (key and IV)
        String key = Global.digest(app.decodeValue(channelCollection.getKeySeed())).substring(0,32).toLowerCase();
        String iv = Global.digest(app.decodeValue(channelCollection.getIvSeed())).substring(0,16).toLowerCase();
        String string;

        try {
            // Build encrypted stream URL
            string = channelCollection.getBaseLink()+app.encodeValue(Global.encrypt(streamId+"*"+activeCode+"*"+channelCollection.getToken(),key,iv));
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On encoding failure the literal "link" is still passed to playStream.
            string = "link";
        }

        bottomBar.setVisibility(View.GONE);
        controlsPanel.setVisibility(View.VISIBLE);

        //  Start playback
        try {
            // Playback errors are swallowed so the logos and EPG labels below are still filled in.
            playStream(string, streamId);
        }
        catch (Exception e)
        {
            e.getLocalizedMessage();
        }

        // Update UI with EPG data
        try {
            // One logo URL fills all four image views. A loader failure skips the rest of them but
            // not the text labels.
            ImageLoader.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fit().into(imageEpg);
            ImageLoader.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fit().into(logoImage);
            ImageLoader.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fit().into(this.logo);
            ImageLoader.with(getBaseContext()).load(logo).placeholder(R.drawable.logo).fit().into(logoFullscreen);
        } catch (Exception ignored) {}
        liveLabel.setText(name);
        nameEpgReplay.setText(name);
        channelNameEpgFullscreen.setText(name);
        channelNameEpg.setText(name);

        if(currentEpg!=null){
            errorLabel.setText(currentEpg);
            currentInfoFullscreen.setText(currentEpg);
        }else{
            errorLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
            currentInfoFullscreen.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
        }
        // Labels are filled by position, not by matching names. For example, currentTimeEnd goes
        // into channelNumberLabel and currentTimeEndFullscreen. A null value falls back to "00:00"
        // or the no-EPG string.
        if(currentTimeStart!=null) {
            durationLabel.setText(currentTimeStart);
            nextTimeStart.setText(currentTimeStart);
        }else{
            nextTimeStart.setText("00:00");
            durationLabel.setText("00:00");
        }
        if(currentTimeEnd!=null) {
            channelNumberLabel.setText(currentTimeEnd);
            currentTimeEndFullscreen.setText(currentTimeEnd);
        }else{
            currentTimeEndFullscreen.setText("00:00");
            channelNumberLabel.setText("00:00");
        }
        if(nextEpg!=null) {
            castLabel.setText(nextEpg);
            dateLabel.setText(nextEpg);
        }else{
            dateLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
            castLabel.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_no_epg));
        }
        if(NextTimeStart!=null) {
            infoLabel.setText(NextTimeStart);
            currentTimeStartFullscreen.setText(NextTimeStart);
        }else{
            currentTimeStartFullscreen.setText("00:00");
            infoLabel.setText("00:00");
        }
        if(NextTimeEnd!=null) {
            nextProgramLabel.setText(NextTimeEnd);
            clockLabel.setText(NextTimeEnd);
        }else{
            clockLabel.setText("00:00");
            nextProgramLabel.setText("00:00");
        }
        // Update progress bar (only supported on ANDROID_N and above)
        if(progressbar != 0) {
            // The animated setProgress(int, boolean) exists only from API 24. On older versions
            // the method returns here, so the bars and the percentage label keep their previous
            // values.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { return; }
            loadingBar.setProgress(progressbar,true);
            progressEpgFullscreen.setProgress(progressbar,true);
            nowPlayingLabel.setText(progressbar+"%");
        }else{
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { return; }
            loadingBar.setProgress(0,true);
            progressEpgFullscreen.setProgress(0,true);
            nowPlayingLabel.setText("0%");
        }
    }

    //Percentage of the program already elapsed; 1000 if it has ended, -1000 otherwise
    private int remainingPercent(String startUnix, String endUnix){
        // Times are compared in whole seconds, so startUnix and endUnix must be epoch seconds
        // written as plain digits. Any other text throws NumberFormatException.
        Long currentUnix = (System.currentTimeMillis())/1000L;
        if (currentUnix >= Long.valueOf(startUnix) && currentUnix < Long.valueOf(endUnix)) {
            // Worked example: start=1000, end=2000, now=1250 gives (2000-1250)*100/1000 = 75 by
            // integer division, so the result is 100-75 = 25. The division truncates before
            // Math.round sees it. Inside the window the result runs from 0 at the start second up
            // to 99. When start equals end the window test cannot pass, so this never divides by
            // zero.
            return 100 - Math.round(((Long.valueOf(endUnix) - currentUnix) * 100L) / (Long.valueOf(endUnix) - Long.valueOf(startUnix)));
        }
        if (currentUnix > Long.valueOf(endUnix)) {
            return 1000;
        }
        return -1000;
    }

    //Load the program list of the current channel
    public class LoadSecondaryListTask extends AsyncTask<String, String, String[]>
    {

        @Override
        protected String[] doInBackground(String... uri)
        {
            // loadPrograms touches views, so it is posted to the UI thread. The background step
            // only hands the query back to onPostExecute.
            DB_List_epg_player_exo.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadPrograms(uri[0]);
                }
            });
            return uri;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // The overlay is hidden only when the query was non-null. With a null lastEpgQuery it
            // stays visible.
            if (result[0] != null) {
                channelAdapter3.notifyDataSetChanged();
                loadingOverlay.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            loadingOverlay.setVisibility(View.VISIBLE);
            // Clearing first keeps rows from the previous channel out of the new list.
            channelAdapter3.clear();
            super.onPreExecute();
        }
    }

    // ===================================================
    // Playback lifecycle
    // ===================================================

    //Stop and release the active player
    private void releasePlayer() {
        // The second call after a release does nothing. It also drops the helper and track chooser
        // and leaves fullscreen mode off.
        if (playbackController != null) {
            playbackController.release();
            playbackController = null;
            mediaHelper = null;
            controlView = null;
            isFullscreen2 = false;
        }
    }

    private void showKeyboard(View view) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. With no service, the
        // keyboard request is skipped.
        InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
        if (inputManager != null) {
            inputManager.showSoftInput(view, 0);
        }
    }

    // ===================================================
    // View click handlers
    // ===================================================

    //Manage fullscreen and media behaviors
    @Override
    public void onClick(View view) {
        // With both overlay panels hidden, clicks from the track-button row open a track dialog.
        // Any other click instead closes the panels, turns the player controller back on and
        // removes the padding and margins set for the password prompt.
        if(categoryPanel.getVisibility() == View.GONE && groupPanel.getVisibility() == View.GONE) {
            if(view.getParent() == playerContainer) {
                epgInfo.setVisibility(View.GONE);
                //exit if the track information is not available
                TrackMapper.TrackInfo trackInfo = controlView.getTrackInfo();
                if(trackInfo==null){
                    return;
                }
                //Track selection
                CharSequence title = ((Button) view).getText();
                // The tag is the renderer index set in buildControlButtons. The EPG (tag 10) and
                // replay (tag 20) buttons have their own listeners and do not come here.
                int rendererIndex = (Integer) view.getTag();
                int rendererType = trackInfo.getRendererType(rendererIndex);
                // Track types: 1 audio, 2 video; 0 means no video tracks
                boolean allowAdaptiveSelections = rendererType == 2
                        || (rendererType == 1
                        && trackInfo.getTypeSupport(2) == 0);
                // The dialog offers a "disable" choice, so a track type can be switched off
                // entirely.
                Pair<AlertDialog, TrackSelectionView> dialogPair = TrackSelectionView.d(
                        this, title, controlView, rendererIndex);
                dialogPair.second.setShowDisableOption(true);
                dialogPair.second.setAllowAdaptiveSelections(allowAdaptiveSelections);
                dialogPair.first.show();
            }
        }else{

            playerView.setUseController(true);
            categoryPanel.setVisibility(View.GONE);
            groupPanel.setVisibility(View.GONE);

            categoryLayout.setPadding(0, 0, 0, 0);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            controlsPanel.setLayoutParams(layoutParams);
        }
    }

    //Create control panel buttons
    private void buildControlButtons(){
        // Clearing first keeps a rebuild from adding duplicate buttons. With no player or no track
        // info, the row stays empty.
        playerContainer.removeAllViews();
        if (playbackController == null) {
            return;
        }
        TrackMapper.TrackInfo trackInfo = controlView.getTrackInfo();
        if (trackInfo == null) {
            return;
        }
        //Epg button
        favoriteButton = new Button(this);
        favoriteButton.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_btn_epg));
        favoriteButton.setTag(10);
        favoriteButton.setFocusable(true);
        favoriteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                epgInfo.setVisibility(View.VISIBLE);
                epgFullscreen.setVisibility(View.GONE);
                epgInfoReplay.setVisibility(View.GONE);
                // Each press builds a fresh list and adapter. onPreExecute then clears it and
                // LoadSecondaryListTask fills it for lastEpgQuery.
                programEntries = new ArrayList<>();

                channelAdapter3 = new ProgramAdapter(getBaseContext(), R.layout.db_epg, programEntries);
                //new right list
                epgList2.setAdapter(channelAdapter3);
                epgList2.requestLayout();
                new LoadSecondaryListTask().execute(lastEpgQuery);

            }
        });
        playerContainer.addView(favoriteButton);


        // Create a button for each track type.
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            // Renderers with no track groups get no button. Renderer types outside 1 to 3 hit
            // continue, so their button is created but never added.
            if (trackInfo.getTrackGroups(i).length != 0) {
                Button button = new Button(this);
                int label;
                // Renderer types: 1 audio, 2 video, 3 text
                switch (playbackController.getRendererType(i)) {
                    case 1:
                        label = R.string.DB_List_epg_player_exo_java_btn_audio;
                        break;
                    case 2:
                        label = R.string.DB_List_epg_player_exo_java_btn_video;
                        break;
                    case 3:
                        label = R.string.DB_List_epg_player_exo_java_btn_s_titre;
                        break;
                    default:
                        continue;
                }
                button.setText(label);
                button.setTag(i);
                button.setOnClickListener(this);
                playerContainer.addView(button);

            }
        }
        try {
            // A null currentCategory2 throws here and is swallowed by the catch, which leaves the
            // row without a replay button.
            if (!currentCategory2.equals("ch0000")) {
                //Replay button
                lockButton = new Button(this);
                lockButton.setText(getResources().getString(R.string.DB_List_epg_player_exo_java_btn_replay));
                lockButton.setTag(20);
                // MULTIPLY tints the default button background with green_dark.
                lockButton.getBackground().setColorFilter(ColorCompat.getColor(this, R.color.green_dark), PorterDuff.Mode.MULTIPLY);
                lockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        epgInfo.setVisibility(View.GONE);
                        channelAdapter = new ReplayPackAdapter(getBaseContext(), R.layout.db_epg_replay_pack, channelItems);
                        replayPackList.setAdapter(channelAdapter);
                        groupAdapter = new ReplayAdapter(getBaseContext(), R.layout.db_epg_replay, groupItems);
                        lockedList.setAdapter(groupAdapter);

                        // The replay query is accessToken followed by the channel parameter taken
                        // from currentCategory2.
                        new ReplayFetchTask().execute(accessToken + "/vbb.php?channel=" + currentCategory2);

                    }
                });
                playerContainer.addView(lockButton);
            }
        }catch (Exception e){}
    }

    // ===================================================
    // Source configuration parsing
    // ===================================================

    private void parseEpgSource(String s)
    {
        // Null input leaves epgSource unchanged. Only the first element of "data" is read. A
        // missing key stops parsing midway and keeps the setters already applied.
        if(s!=null){
            try {
                JSONObject epgService = new JSONObject(s);
                JSONArray epgData = epgService.getJSONArray("data");
                JSONObject eitems = epgData.getJSONObject(0);
                epgSource.setUpdate(eitems.getString("update"));
                epgSource.setLink(eitems.getString("link"));
                epgSource.setHash(eitems.getString("hash"));
                epgSource.setSk(eitems.getString("sk"));
                epgSource.setSi(eitems.getString("si"));
                epgSource.setSh(eitems.getString("sh"));
            }catch (JSONException e){
                e.getLocalizedMessage();
            }
        }
    }

    private void parseChannelSource(String s)
    {
        // Same layout as parseEpgSource, plus an "ip" field. Null input or a JSON error behaves
        // the same way.
        if(s!=null){
            try {
                JSONObject epgService = new JSONObject(s);
                JSONArray epgData = epgService.getJSONArray("data");
                JSONObject eitems = epgData.getJSONObject(0);
                channelCollection.setUpdate(eitems.getString("update"));
                channelCollection.setLink(eitems.getString("link"));
                channelCollection.setHash(eitems.getString("hash"));
                channelCollection.setSk(eitems.getString("sk"));
                channelCollection.setSi(eitems.getString("si"));
                channelCollection.setSh(eitems.getString("sh"));
                channelCollection.setIp(eitems.getString("ip"));
            }catch (JSONException e){
                e.getLocalizedMessage();
            }
        }
    }

    // ===================================================
    // UI helpers and navigation links
    // ===================================================

    private void updateFocusLinks()
    {
        // Each visible add/remove pair gets the same focus layout. Down from the favorite button
        // reaches the lock button, up from the lock button returns. Every other direction points
        // to the button itself, so focus stays inside the pair. When more than one pair is
        // visible, a later block overrides an earlier one.
        if(addFavoriteButton.getVisibility()==View.VISIBLE && addLockButton.getVisibility()==View.VISIBLE){

            addFavoriteButton.setNextFocusDownId(R.id.btn_add_lock);
            addFavoriteButton.setNextFocusUpId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusRightId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusLeftId(R.id.btn_add_favorite);
            addLockButton.setNextFocusDownId(R.id.btn_add_lock);
            addLockButton.setNextFocusUpId(R.id.btn_add_favorite);
            addLockButton.setNextFocusRightId(R.id.btn_add_lock);
            addLockButton.setNextFocusLeftId(R.id.btn_add_lock);
        }

        if(addFavoriteButton.getVisibility()==View.VISIBLE && removeLockButton.getVisibility()==View.VISIBLE){

            addFavoriteButton.setNextFocusDownId(R.id.btn_supp_lock);
            addFavoriteButton.setNextFocusUpId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusRightId(R.id.btn_add_favorite);
            addFavoriteButton.setNextFocusLeftId(R.id.btn_add_favorite);
            removeLockButton.setNextFocusDownId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusUpId(R.id.btn_add_favorite);
            removeLockButton.setNextFocusRightId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusLeftId(R.id.btn_supp_lock);
        }

        if(removeFavoriteButton.getVisibility()==View.VISIBLE && addLockButton.getVisibility()==View.VISIBLE){

            removeFavoriteButton.setNextFocusDownId(R.id.btn_add_lock);
            removeFavoriteButton.setNextFocusUpId(R.id.btn_supp_favorite);
            removeFavoriteButton.setNextFocusRightId(R.id.btn_supp_favorite);
            removeFavoriteButton.setNextFocusLeftId(R.id.btn_supp_favorite);
            addLockButton.setNextFocusDownId(R.id.btn_add_lock);
            addLockButton.setNextFocusUpId(R.id.btn_supp_favorite);
            addLockButton.setNextFocusRightId(R.id.btn_add_lock);
            addLockButton.setNextFocusLeftId(R.id.btn_add_lock);
        }

        if(removeFavoriteButton.getVisibility()==View.VISIBLE && removeLockButton.getVisibility()==View.VISIBLE){

            removeFavoriteButton.setNextFocusDownId(R.id.btn_supp_lock);
            removeFavoriteButton.setNextFocusUpId(R.id.btn_supp_favorite);
            removeFavoriteButton.setNextFocusRightId(R.id.btn_supp_favorite);
            removeFavoriteButton.setNextFocusLeftId(R.id.btn_supp_favorite);
            removeLockButton.setNextFocusDownId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusUpId(R.id.btn_supp_favorite);
            removeLockButton.setNextFocusRightId(R.id.btn_supp_lock);
            removeLockButton.setNextFocusLeftId(R.id.btn_supp_lock);
        }

    }

    private String formatDate(Long timestamp) {

        // Input is epoch seconds, converted here to milliseconds. It is formatted in the default
        // locale and time zone. Example: 0 in UTC gives "Thu, 1 Jan". A null timestamp throws on
        // unboxing.
        Long timeU = Long.valueOf(timestamp) * 1000L;
        Date date = new Date(timeU);
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM");
        String sTime = format.format(date);
        return  sTime;
    }

    private String formatTime(Long timestamp) {

        // Uses a 24-hour clock. Example: 3600 seconds in UTC gives "01:00".
        Long timeU = Long.valueOf(timestamp) * 1000L;
        Date date = new Date(timeU);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String sTime = format.format(date);
        return  sTime;
    }

    // ===================================================
    // Player event callbacks
    // ===================================================

    public void onPlayerPaused() {
    }

    public void onPlayerResumed() {
    }


    // ==========================================
    // Control view interaction
    // ===================================================

    @Override
    public void a(int visibility) {
        // The track-button row shows and hides along with the player controls.
        playerContainer.setVisibility(visibility);
    }


    // ===================================================
    // Channel navigation
    // ===================================================

    public void previousChannel(){
        // Wraps backwards: with channelCount 5, index 0 becomes 5 and is then decremented to 4.
        // This assumes channelCount equals channelEntries.size() and is above zero. Otherwise
        // get() throws.
        if(currentIndex==0){
            currentIndex=channelCount;
        }
        currentIndex -= 1;
        selectedIndex = currentIndex;
        // A channel showing lock_fully is gated only while lockEnabled is "1". In that case
        // nothing plays. The password panel opens, the current stream is released, and
        // awaitingPassword records that selectedIndex is waiting for a password.
        if (channelEntries.get(selectedIndex).getLockIcon() == R.drawable.lock_fully && lockEnabled.equals("1")) {
            categoryPanel.setVisibility(View.VISIBLE);
            groupPanel.setVisibility(View.VISIBLE);

            // This 10px padding, and the margins below, are the values that onClick resets to 0
            // when it closes the panels.
            categoryLayout.setPadding(10, 10, 10, 10);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) controlsPanel.getLayoutParams();
            layoutParams.setMargins(10, 0, 10, 10);
            controlsPanel.setLayoutParams(layoutParams);
            controlsLayout.setVisibility(View.VISIBLE);
            passwordField.setFocusableInTouchMode(true);
            passwordField.requestFocus();

            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            InputMethodManager inputManager = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
            passwordField.setText("");

            selectedIndex = currentIndex;

            awaitingPassword = true;

            releasePlayer();
        }else {
            // Channels in category "ch0000" hide the right info bar and bottom panel.
            // buildControlButtons also gives them no replay button.
            if (channelEntries.get(currentIndex).getCategoryId().equals("ch0000")) {
                infoBarRight.setVisibility(View.INVISIBLE);
                bottomPanel.setVisibility(View.INVISIBLE);
            } else {
                infoBarRight.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
            }
            showChannel(channelEntries.get(currentIndex).getStreamId(), channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getEpgName(), channelEntries.get(currentIndex).getUid(), channelEntries.get(currentIndex).getLogoUrl(),
                    channelEntries.get(currentIndex).getCurrentEpg(), channelEntries.get(currentIndex).getCurrentTimeStart(), channelEntries.get(currentIndex).getCurrentTimeEnd(), channelEntries.get(currentIndex).getProgress(), channelEntries.get(currentIndex).getNextEpg(), channelEntries.get(currentIndex).getNextTimeStart(), channelEntries.get(currentIndex).getNextTimeEnd(), channelEntries.get(currentIndex).getEpgQuery(), channelEntries.get(currentIndex).getCategoryId());
        }

        // Runs on both branches, so the name label and currentChannelId2 follow the selected
        // channel even when its stream was not started.
        channelNameEpg.setText(channelEntries.get(currentIndex).getName());
        currentChannelId2 = channelEntries.get(currentIndex).getStreamId();
    }


    public void nextChannel(){
        // Wraps forwards: with channelCount 5, index 4 goes back to 0.
        if(currentIndex==channelCount-1){
            currentIndex=0;
        }else{
            currentIndex += 1;
        }
        selectedIndex=currentIndex;
        if(channelEntries.get(selectedIndex).getLockIcon()==R.drawable.lock_fully && lockEnabled.equals("1")) {
            categoryPanel.setVisibility(View.VISIBLE);
            groupPanel.setVisibility(View.VISIBLE);

            categoryLayout.setPadding(10, 10, 10, 10);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
            layoutParams.setMargins(10, 0, 10, 10);
            controlsPanel.setLayoutParams(layoutParams);
            controlsLayout.setVisibility(View.VISIBLE);
            passwordField.setFocusableInTouchMode(true);
            passwordField.requestFocus();

            InputMethodManager inputManager = (InputMethodManager)getBaseContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(passwordField,InputMethodManager.SHOW_IMPLICIT);
            passwordField.setText("");

            selectedIndex = currentIndex;

            awaitingPassword = true;

            releasePlayer();

        }else {
            if (channelEntries.get(currentIndex).getCategoryId().equals("ch0000")) {
                infoBarRight.setVisibility(View.INVISIBLE);
                bottomPanel.setVisibility(View.INVISIBLE);
            } else {
                infoBarRight.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.VISIBLE);
            }
            showChannel(channelEntries.get(currentIndex).getStreamId(), channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getEpgName(), channelEntries.get(currentIndex).getUid(), channelEntries.get(currentIndex).getLogoUrl(),
                    channelEntries.get(currentIndex).getCurrentEpg(),channelEntries.get(currentIndex).getCurrentTimeStart(),channelEntries.get(currentIndex).getCurrentTimeEnd(),channelEntries.get(currentIndex).getProgress(),channelEntries.get(currentIndex).getNextEpg(),channelEntries.get(currentIndex).getNextTimeStart(),channelEntries.get(currentIndex).getNextTimeEnd(),channelEntries.get(currentIndex).getEpgQuery(),channelEntries.get(currentIndex).getCategoryId());
        }

        channelNameEpg.setText(channelEntries.get(currentIndex).getName());
        currentChannelId2 = channelEntries.get(currentIndex).getStreamId();
    }

    // ===================================================
    // Data formatting helpers
    // ===================================================

    public String gmtOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        Calendar mCalendar = GregorianCalendar.getInstance(timeZone);
        // The offset is taken at the current instant, so daylight saving time in force now is
        // included.
        int offsetInMillis = timeZone.getOffset(mCalendar.getTimeInMillis());
        // Java's / and % keep the sign, so both parts go through Math.abs and the sign is added
        // separately. Example: +5h30 = 19800000 ms gives 5 and 330%60 = 30, so "GMT+05:30".
        // Example: -3h30 = -12600000 ms gives "GMT-03:30".
        String offset = String.format("%02d:%02d", Math.abs(offsetInMillis / 3600000), Math.abs((offsetInMillis / 60000) % 60));
        offset = "GMT" + (offsetInMillis >= 0 ? "+" : "-") + offset;

        return offset;
    }

}
