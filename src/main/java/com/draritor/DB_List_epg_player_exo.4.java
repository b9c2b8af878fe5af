package com.draritor;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerView;

import d4.Downloader;
import d4.PlayerHelper;

import storage.AppStorage;

import i3.ChannelAdapter;

import models.ChannelCollection;
import j3.ChannelEntry;
import j3.ChannelItem;

import k3.PlaybackController;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import o4.ControlView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import r4.DataProvider;

/**
 * Live channel screen with an EPG list and ExoPlayer playback, driven mostly by remote-control
 * keys. It has two modes: with categoryPanel and bottomBar shown (browsing), or both GONE
 * (full-screen playback).
 */
public class DB_List_epg_player_exo extends Activity implements View.OnClickListener,
		com.google.android.exoplayer2.ui.a_2.c_2
{
	int pageIndex;
	ArrayList<ChannelEntry> channelEntries;
	int defaultCategory;
	Boolean epgFlag;
	/**
	 * lastChannelIndex is the list level that back steps through: 1 shows categoryList, 2 shows
	 * categoryList2, 3 shows epgList, and 4 is the channel level, where the page keys move
	 * channelList.
	 */
	int lastChannelIndex, currentCategory;
	ListView categoryList;
	ListView categoryList2;
	ListView channelList;
	ListView favoriteList;
	ListView epgList;
	TextView nowPlayingLabel;
	TextView channelNameEpgFullscreen;
	TextView hintLabel;
	Global app;
	// PLAYER
	private ControlView controlView;
	private PlaybackController playbackController;
	private PlayerHelper mediaHelper;
	private DataProvider.DataListener dataSource;
	private Downloader downloader;
	private ControlView.ControlListener controlListener;
	private PlayerView playerView;
	ChannelAdapter channelAdapter2;
	ArrayList<ChannelItem> channelItems2;
	RelativeLayout rootLayout;
	LinearLayout epgInfo;
	LinearLayout epgInfoReplay;
	LinearLayout epgFullscreen;
	LinearLayout controlsPanel;
	LinearLayout groupPanel2;
	LinearLayout categoryLayout;
	LinearLayout categoryPanel2;
	LinearLayout categoryPanel;
	LinearLayout bottomBar;
	LinearLayout bottomPanel;
	LinearLayout infoBarRight;
	RelativeLayout controlsLayout;
	Button favoriteButton;
	ImageView logoImage;
	private LinearLayout playerContainer;
	JSONArray epgArray;
	JSONObject epgJson;
	JSONObject LiveJsonObject;
	JSONObject LiveDataJsonObject;
	JSONArray LiveDataJsonArray;
	JSONArray LiveCjsonArray;
	JSONArray BiptvJsonArray;
	Boolean activeFlag = Boolean.TRUE;
	AppStorage channelStore;
	int currentIndex;
	int selectedIndex;
	/**
	 * Must equal channelEntries.size() and be at least 1; the up and down wrap-around in onKeyDown
	 * indexes channelEntries with it.
	 */
	int channelCount;
	int categoryCount;
	String channelLogoUrl;
	String deviceKey;
	static String accessToken;
	static String ACTIVE_CODE;
	static String apiUrl;
	String lockEnabled;
	EditText passwordField;
	boolean channelLocked = false;
	Boolean awaitingPassword;
	static String message;
	static String UID;
	static String SERIAL;
	static String MODEL;
	Boolean isFullscreen;
	boolean favoritesOnly;
	boolean isFullscreen2 = false;
	File cacheDir;
	File downloadFile;
	String currentChannelId2 = "";
	SharedPreferences appPrefs;
	ChannelCollection epgSource;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Full-screen mode. Each back press closes one overlay, in this order: epgInfo,
			// epgInfoReplay, playerContainer, epgFullscreen. Only when none is open do the
			// browsing panels come back.
			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
				// Hide whichever overlay is visible; if none is, bring back the channel panels.
				if (epgInfo.getVisibility() == View.VISIBLE) {
					epgInfo.setVisibility(View.GONE);
				} else if (epgInfoReplay.getVisibility() == View.VISIBLE) {
					epgInfoReplay.setVisibility(View.GONE);
				} else if (playerContainer.getVisibility() == View.VISIBLE) {
					playerContainer.setVisibility(View.GONE);
				} else if (epgFullscreen.getVisibility() == View.VISIBLE) {
					epgFullscreen.setVisibility(View.GONE);
				} else {
					// Posted so the scroll runs after this handler has made the panels visible.
					channelList.post(new Runnable()
					{
						public void run()
						{
							channelList.smoothScrollToPosition(selectedIndex);
							channelList.setSelection(selectedIndex);
						}
					});
					playerView.setUseController(false);
					categoryPanel.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					categoryLayout.setPadding(10, 10, 10, 10);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
					adjust.setMargins(10, 0, 10, 10);
					controlsPanel.setLayoutParams(adjust);

				}
			} else {
				// Browsing mode. Pop-up panels close first, then back climbs the list levels.
				// Level 1, or any other value, leaves the screen.
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					controlsLayout.setVisibility(View.GONE);
				} else if (categoryPanel2.getVisibility() == View.VISIBLE) {
					categoryPanel2.setVisibility(View.GONE);
				} else if (groupPanel2.getVisibility() == View.VISIBLE) {
					groupPanel2.setVisibility(View.GONE);
				} else if (lastChannelIndex == 4) {
					// Unboxes epgFlag and isFullscreen, so both must be non-null before a back
					// press at level 4.
					if (epgFlag == true) {
						categoryList.setVisibility(View.GONE);
						categoryList2.setVisibility(View.GONE);
						epgList.setVisibility(View.VISIBLE);
						channelList.setVisibility(View.GONE);
						lastChannelIndex = 3;
					} else if (isFullscreen == false) {
						categoryList.setVisibility(View.VISIBLE);
						categoryList2.setVisibility(View.GONE);
						epgList.setVisibility(View.GONE);
						channelList.setVisibility(View.GONE);
						lastChannelIndex = 1;
					} else {
						categoryList.setVisibility(View.GONE);
						categoryList2.setVisibility(View.VISIBLE);
						epgList.setVisibility(View.GONE);
						channelList.setVisibility(View.GONE);
						lastChannelIndex = 2;
					}
				} else if (lastChannelIndex == 3) {
					currentCategory = defaultCategory;
					channelAdapter2 = new ChannelAdapter(this, R.layout.db_b_iptv_home, channelItems2);
					categoryList.setAdapter(channelAdapter2);
					new ChannelListTask().execute(String.valueOf(currentCategory));
					categoryList.setVisibility(View.GONE);
					categoryList2.setVisibility(View.VISIBLE);
					epgList.setVisibility(View.GONE);
					channelList.setVisibility(View.GONE);
					lastChannelIndex = 2;

				} else if (lastChannelIndex == 2) {
					// Back from level 2 to level 1: category 0, loaded from cache when the store
					// has channels.
					currentCategory = 0;
					channelAdapter2 = new ChannelAdapter(this, R.layout.db_b_iptv_home, channelItems2);
					categoryList.setAdapter(channelAdapter2);
					categoryList.setVisibility(View.VISIBLE);
					categoryList2.setVisibility(View.GONE);
					epgList.setVisibility(View.GONE);
					channelList.setVisibility(View.GONE);

					if (channelStore.hasCachedChannels()) {
						channelAdapter2.clear();
						new LoadFavoritesTask().execute();
					} else {
						new ChannelListTask().execute(String.valueOf(currentCategory));
					}

					// The Favorites pseudo-entry is added after execute() returns.
					// ChannelListTask's onPreExecute clears the adapter synchronously inside
					// execute(), so that clear comes before this add.
					ChannelItem c = new ChannelItem();
					c.setId("-9999");
					c.setName("Favorites");
					c.setLogoUrl("android.resource://" + getPackageName() + "/2131230932");
					c.setVisible("1");
					c.setGroup("0");
					c.setIconRes(R.drawable.home);
					c.setSwitchIcon(R.drawable.switch_empty);
					c.setLockIcon(R.drawable.lock_empty);
					c.setLocked("0");

					channelItems2.add(c);
					lastChannelIndex = 1;

				} else {
					// Playback stops before the hand-off. finish() keeps this screen off the back
					// stack, and the activation values are passed on as extras.
					stopPlayback();
					Intent intent = new Intent(DB_List_epg_player_exo.this, Choose_slider_2.class);
					intent.putExtra("ACTIVECODE", ACTIVE_CODE);
					intent.putExtra("UID", UID);
					intent.putExtra("SERIAL", SERIAL);
					intent.putExtra("MODEL", MODEL);
					intent.putExtra("MSG", message);
					startActivity(intent);
					finish();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down steps to the previous channel and wraps from the first to the last. With
			// channelCount 5, index 0 becomes 5, then 4.
			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && epgInfoReplay.getVisibility() == View.GONE && playerContainer.getVisibility() == View.GONE) {
				playerView.setUseController(false);
				if (currentIndex == 0) {
					currentIndex = channelCount;
				}
				currentIndex -= 1;
				selectedIndex = currentIndex;


				// Locked channels ask for the password instead of playing
				if(channelEntries.get(currentIndex).getLockIcon() == R.drawable.lock_fully  && lockEnabled.equals("1"))
				{
					categoryPanel.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					categoryLayout.setPadding(10, 10, 10, 10);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
					adjust.setMargins(10, 0, 10, 10);
					controlsPanel.setLayoutParams(adjust);
					controlsLayout.setVisibility(View.VISIBLE);
					passwordField.setFocusableInTouchMode(true);
					passwordField.requestFocus();

					InputMethodManager imm = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
					passwordField.setText("");
					selectedIndex = currentIndex;
					awaitingPassword = true;
					stopPlayback();
				} else {
					// Channel code "ch0000" hides the bottom info panels; every other channel
					// shows them.
					if(channelEntries.get(currentIndex).getCode().equals("ch0000"))
					{
						bottomPanel.setVisibility(View.INVISIBLE);
						infoBarRight.setVisibility(View.INVISIBLE);
					}
					else{
						bottomPanel.setVisibility(View.VISIBLE);
						infoBarRight.setVisibility(View.VISIBLE);
					}

					playChannel(channelEntries.get(currentIndex).getId(),channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getLogoUrl(), channelEntries.get(currentIndex).getStreamUrl(), channelEntries.get(currentIndex).getEpgId(), channelEntries.get(currentIndex).getGroup(), channelEntries.get(currentIndex).getCategory(), channelEntries.get(currentIndex).getLanguage(), channelEntries.get(currentIndex).getSortIndex(),
						  channelEntries.get(currentIndex).getQuality(), channelEntries.get(currentIndex).getCodec(), channelEntries.get(currentIndex).getBitrate(), channelEntries.get(currentIndex).getResolution(), channelEntries.get(currentIndex).getCode());

				}
				// Runs for both locked and played channels, so the full-screen name and
				// currentChannelId2 always follow currentIndex.
				channelNameEpgFullscreen.setText(channelEntries.get(currentIndex).getName());
				currentChannelId2 = channelEntries.get(currentIndex).getId();
			} else {
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					setFocusNavigation();
				} else if (categoryPanel2.getVisibility() == View.GONE) {
					// In browsing mode, down jumps to the last channel row and up to the first.
					channelList.smoothScrollToPosition(channelCount - 1);
					channelList.setSelection(channelCount - 1);
				} else {
					handleCategoryPanelNavigation();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			// Up steps to the next channel and wraps from the last to the first. With channelCount
			// 5, index 4 becomes 0.
			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && epgInfoReplay.getVisibility() == View.GONE && playerContainer.getVisibility() == View.GONE) {
				playerView.setUseController(false);
				if (currentIndex == channelCount - 1) {
					currentIndex = 0;
				} else {
					currentIndex += 1;
				}
				selectedIndex = currentIndex;

				// Locked channels ask for the password instead of playing
				if(channelEntries.get(currentIndex).getLockIcon() == R.drawable.lock_fully  && lockEnabled.equals("1"))
				{
					categoryPanel.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					categoryLayout.setPadding(10, 10, 10, 10);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
					adjust.setMargins(10, 0, 10, 10);
					controlsPanel.setLayoutParams(adjust);
					controlsLayout.setVisibility(View.VISIBLE);
					passwordField.setFocusableInTouchMode(true);
					passwordField.requestFocus();
					InputMethodManager imm = (InputMethodManager)
							getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(passwordField, InputMethodManager.SHOW_IMPLICIT);
					passwordField.setText("");
					selectedIndex = currentIndex;
					awaitingPassword = true;
					stopPlayback();
				} else {
					if(channelEntries.get(currentIndex).getCode().equals("ch0000"))
					{
						bottomPanel.setVisibility(View.INVISIBLE);
						infoBarRight.setVisibility(View.INVISIBLE);
					}
					else{
						bottomPanel.setVisibility(View.VISIBLE);
						infoBarRight.setVisibility(View.VISIBLE);
					}

					playChannel(channelEntries.get(currentIndex).getId(),channelEntries.get(currentIndex).getName(), channelEntries.get(currentIndex).getLogoUrl(), channelEntries.get(currentIndex).getStreamUrl(), channelEntries.get(currentIndex).getEpgId(), channelEntries.get(currentIndex).getGroup(), channelEntries.get(currentIndex).getCategory(), channelEntries.get(currentIndex).getLanguage(), channelEntries.get(currentIndex).getSortIndex(),
						  channelEntries.get(currentIndex).getQuality(), channelEntries.get(currentIndex).getCodec(), channelEntries.get(currentIndex).getBitrate(), channelEntries.get(currentIndex).getResolution(), channelEntries.get(currentIndex).getCode());
				}
				channelNameEpgFullscreen.setText(channelEntries.get(currentIndex).getName());
				currentChannelId2 = channelEntries.get(currentIndex).getId();
			} else {
				if (controlsLayout.getVisibility() == View.VISIBLE) {
					setFocusNavigation();
				} else if (categoryPanel2.getVisibility() == View.GONE) {
					channelList.smoothScrollToPosition(0);
					channelList.setSelection(0);
				} else {
					handleCategoryPanelNavigation();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			// Shows the player overlay and the full-screen EPG. Only epgFullscreen is hidden
			// again, 5 seconds after each press.
			if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE && epgInfo.getVisibility() == View.GONE && epgInfoReplay.getVisibility() == View.GONE) {
				favoriteButton.requestFocus();
				playerContainer.setVisibility(View.VISIBLE);
				epgFullscreen.setVisibility(View.VISIBLE);
				epgFullscreen.postDelayed(new Runnable() {
					@Override
					public void run() {
						epgFullscreen.setVisibility(View.GONE);
					}
				}, 5000);

			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu switches to full-screen mode, sets favoritesOnly and shows the same timed
			// overlay as the select key.
			categoryPanel.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			categoryLayout.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams)controlsPanel.getLayoutParams();
			adjust.setMargins(0, 0, 0, 0);
			controlsPanel.setLayoutParams(adjust);
			favoritesOnly = true;
			favoriteButton.requestFocus();
			playerContainer.setVisibility(View.VISIBLE);
			epgFullscreen.setVisibility(View.VISIBLE);
			epgFullscreen.postDelayed(new Runnable() {
				@Override
				public void run() {
					epgFullscreen.setVisibility(View.GONE);
				}
			}, 5000);


		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				if (isFullscreen2) {

					playerView.setUseController(true);


					categoryPanel.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					categoryLayout.setPadding(0, 0, 0, 0);
					LinearLayout.LayoutParams adjust = (LinearLayout.LayoutParams) controlsPanel.getLayoutParams();
					adjust.setMargins(0, 0, 0, 0);
					controlsPanel.setLayoutParams(adjust);

				}

				return true;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {

				if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
					if (playerContainer.getVisibility() != View.GONE || epgInfo.getVisibility() != View.GONE || epgInfoReplay.getVisibility() != View.GONE
							|| categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
						return false;
					}
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						channelList.smoothScrollToPosition(0);
						channelList.setSelection(0);
					} else {
						handleCategoryPanelNavigation();
					}
				} else {
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						// Right pages forward by 6 rows and clamps to the last row. For example,
						// row 10 becomes 16; with 14 rows it stops at 13 and returns false.
						int selection;
						// Level 4 pages channelList, bounded by channelCount. Other levels page
						// categoryList, bounded by categoryCount.
						if (lastChannelIndex == 4) {
							selection = channelList.getSelectedItemPosition() + 6;
							if (selection >= channelCount) {

								channelList.smoothScrollToPosition(channelCount - 1);
								channelList.setSelection(channelCount - 1);
								return false;
							}
							channelList.smoothScrollToPosition(selection);
							channelList.setSelection(selection);
						} else {
							selection = categoryList.getSelectedItemPosition() + 6;
							if (selection >= categoryCount) {
								categoryList.smoothScrollToPosition(categoryCount - 1);
								categoryList.setSelection(categoryCount - 1);
								return false;
							}
							categoryList.smoothScrollToPosition(selection);
							categoryList.setSelection(selection);
						}
					} else {
						handleCategoryPanelNavigation();
					}
				}
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				if (categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
					if (playerContainer.getVisibility() != View.GONE || epgInfo.getVisibility() != View.GONE || epgInfoReplay.getVisibility() != View.GONE
							|| categoryPanel.getVisibility() == View.GONE && bottomBar.getVisibility() == View.GONE) {
						return false;
					}
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						channelList.smoothScrollToPosition(channelCount - 1);
						channelList.setSelection(channelCount - 1);
					} else {
						handleCategoryPanelNavigation();
					}
				} else {
					if (controlsLayout.getVisibility() == View.VISIBLE) {
						setFocusNavigation();
					} else if (categoryPanel2.getVisibility() == View.GONE) {
						// Left pages back by 6 rows. Any result of 0 or less clamps to row 0, so
						// row 4 goes to 0.
						int selection;
						if (lastChannelIndex == 4) {
							selection = channelList.getSelectedItemPosition() - 6;
							if (selection <= 0) {
								channelList.smoothScrollToPosition(0);
								channelList.setSelection(0);
								return false;
							}
							channelList.smoothScrollToPosition(selection);
							channelList.setSelection(selection);
						} else {
							selection = categoryList.getSelectedItemPosition() - 6;
							if (selection <= 0) {
								categoryList.smoothScrollToPosition(0);
								categoryList.setSelection(0);
								return false;
							}
							categoryList.smoothScrollToPosition(selection);
							categoryList.setSelection(selection);
						}
					} else {
						handleCategoryPanelNavigation();
					}

				}
			} else {
				// Only keys not listed above reach the default handling.
				return super.onKeyDown(keyCode, event);
			}
		}


		// Keys handled above still return false here.
		return false;

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		PlaybackController controller = playbackController;
		// Pauses only when playback is set to play; a missing controller is skipped.
		if (controller != null && controller.getPlayWhenReady()) {
			playbackController.setPlayWhenReady(false);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Resumes playback and hides the full-screen EPG. Any exception here is ignored, so
		// onResume always completes.
		try {
			PlaybackController controller = playbackController;
			if (controller != null) {
				controller.setPlayWhenReady(true);
				playerView.v();
				epgFullscreen.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Reloads the channel list for one category; urls[0] is the category id as a string.
	 * onPreExecute empties the adapter first, and onPostExecute hides the loading overlay and
	 * refreshes the adapter.
	 */
	public class ChannelListTask extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(final String... urls)
		{

			// loadChannels runs on the UI thread. The background thread only posts it and returns
			// at once.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					loadChannels(urls[0]);
				}
			});

			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{
			loadingOverlay.setVisibility(View.GONE);
			channelAdapter2.notifyDataSetChanged();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			channelAdapter2.clear();
			super.onPreExecute();
		}
	}


	/**
	 * EPG chain: LiveParseTask, then EpgFetchTask; separately, download, then extract, then parse,
	 * then FavoritesSetupTask. Each stage adds one dot to hintLabel, from 3 to 6.
	 */
	public class EpgDownloadTask extends AsyncTask<String, String, String>

	{

		@Override
		protected String doInBackground(String... params)
		{
			// Any earlier epg.json in cacheDir is removed before the new archive is fetched into
			// downloadFile.
			File EPG = new File(cacheDir + "/epg.json");
			if(EPG.exists()) {
				EPG.delete();
			}
			app.downloadTo(params[0], downloadFile);

			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{
			new EpgExtractTask().execute();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			hintLabel.setText(getString(R.string.loading)+"....");
			super.onPreExecute();

		}
	}

	public class EpgExtractTask extends AsyncTask<String, String, String>
	{

		/**
		 * An IOException is only printed; onPostExecute still runs.
		 */
		@Override
		protected String doInBackground(String... params)
		{
			try {
				app.extractArchive(downloadFile, cacheDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{
			// Runs whether or not extraction succeeded. The archive is deleted, and epgSource's
			// hash is written under HASH with commit(), which writes synchronously.
			downloadFile.delete();
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putString("HASH", epgSource.getHash());
			editor.commit();

			new EpgParseTask().execute();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			hintLabel.setText(getString(R.string.loading)+".....");
			super.onPreExecute();
		}
	}

	public class EpgParseTask extends AsyncTask<String, String, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			// On a JSON error epgArray keeps its earlier value, and FavoritesSetupTask starts
			// anyway.
			try {
				epgJson = new JSONObject(app.fetchData("epg"));
				epgArray = epgJson.getJSONArray("epg");

			} catch (JSONException e) {
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result)
		{


			new FavoritesSetupTask().execute();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			hintLabel.setText(getString(R.string.loading)+"......");
			super.onPreExecute();
		}
	}

	public class LiveParseTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Expects {"data":[{"c_iptv":[...],"b_iptv":[...]}]}. Only the first element of data
			// is read, and parse errors are ignored.
			try {

				LiveJsonObject = new JSONObject(app.fetchData("live"));
				LiveDataJsonArray = LiveJsonObject.getJSONArray("data");
				LiveDataJsonObject = LiveDataJsonArray.getJSONObject(0);
				LiveCjsonArray = LiveDataJsonObject.getJSONArray("c_iptv");
				BiptvJsonArray = LiveDataJsonObject.getJSONArray("b_iptv");

			} catch (JSONException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				// The plain request is ACTIVE_CODE*UID*epg*accessToken, e.g. "A*U*epg*T". It is
				// encrypted with deviceKey and channelLogoUrl, query-encoded, and appended to
				// apiUrl after "?".
				new EpgFetchTask().execute(apiUrl + "?" + app.encodeQuery(Global.encrypt(ACTIVE_CODE + "*" + UID + "*" + "epg" + "*" + accessToken, deviceKey, channelLogoUrl)));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}


			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			hintLabel.setText(getString(R.string.loading)+"...");
			super.onPreExecute();
		}
	}


}
