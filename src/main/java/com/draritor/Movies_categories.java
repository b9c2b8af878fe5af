/*
 * Loads the movie catalogue settings for a pack and then hands over to Movies_classic. onCreate
 * reads the launch extras and sends an encrypted request, built from the activation code, user id
 * and saved movie version, to a base URL kept in shared preferences. A chain of AsyncTasks
 * follows, each started from the previous one's onPostExecute so they run in order: the server
 * reply fills appSettings; then either the stored movie json is parsed at once or an archive is
 * downloaded, unzipped and parsed. The tasks share state through fields such as appSettings,
 * downloadFile and movieAltNode, and openNextActivity reads what the earlier steps left there.
 */
package com.draritor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import models.ChannelCollection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Movies_categories extends Activity {
	
	Global globalApp;

	File filesDir;
	LinearLayout progressLayout;
	TextView progressText;
	/**
	 * Static, so these launch values are shared by every instance of the activity; each onCreate
	 * overwrites them from its intent.
	 */
	static String model, serial, activationCode, userId, packIdText ,message ,baseUrl ; 
	String activationToken,userToken,deviceInfo,appInfo;
	File downloadFile ;
	String deviceKey;
	String sessionKey ,sessionIv;
	/**
	 * Filled by parseSettings from the server reply; update, link, sh, sk, si and ip are read
	 * later by the task chain and by openNextActivity.
	 */
	ChannelCollection appSettings ;

	int packId ;

	JsonParser jsonParser;
	JsonObject rootNode;
	JsonArray movieNode;
	/**
	 * The b_mov array of the first data element; openNextActivity searches it for the pack's
	 * display name.
	 */
	JsonArray movieAltNode;
	JsonObject dataNode;
	JsonArray dataArray;
 
/**
 * Expects an object whose data array's first element carries all seven string keys. getString
 * throws on the first missing key, so the settings set before it stay, the later ones are not set,
 * and the exception is swallowed.
 */
private void parseSettings( String response){

		if (response != null) {
			// Parse root node
			JSONObject configuration;
			try {
				configuration = new JSONObject(response);
				// Get Json array
				JSONArray array = configuration.getJSONArray("data");

				// Navigate through an array item
				configuration = array.getJSONObject(0);

				// An empty data array makes the getJSONObject(0) call above throw, so none of
				// these setters run.
				appSettings.setUpdate(configuration.getString("update"));
				appSettings.setLink(configuration.getString("link"));
				appSettings.setHash(configuration.getString("hash"));
				appSettings.setSk(configuration.getString("sk"));
				appSettings.setSi(configuration.getString("si"));
				appSettings.setSh(configuration.getString("sh"));
				appSettings.setIp(configuration.getString("ip"));

			} catch (JSONException e) {
				e.getLocalizedMessage();
			}
		}

	}

	public class ServerRequestTask  extends AsyncTask<String, String, String> {
		/**
		 * Runs the GET off the main thread, then decodes the body and decrypts it with the two
		 * tokens built in onCreate before parsing it. Every failure is swallowed and null is
		 * returned either way, so onPostExecute depends only on what reached appSettings.
		 */
		protected String doInBackground(String... str) {

			String line = "";
			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams params = httpClient.getParams();
				int number = globalApp.randomInt(10000,99999);
				// The agent is a random number drawn with bounds 10000 and 99999, followed by the
				// encoded activation code, e.g. 48213 then the encoding.
				HttpProtocolParams.setUserAgent(params, (number + Global.encodeBytes(activationCode.getBytes(StandardCharsets.UTF_8))));

				HttpGet httpGet = new HttpGet(str[0]);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				InputStream inputStream = httpResponse.getEntity().getContent();

				if (inputStream != null) {
					line = globalApp.readStream(inputStream);
				}

				String dLine = globalApp.decode(line);
				parseSettings(Global.decrypt(dLine,activationToken,userToken));
				publishProgress(line);
			} catch (Exception e) {

				e.getLocalizedMessage();
			}

			return null;

		}

	

		@Override
		protected void onPostExecute(String result) {
			 try {
				// Any exception in this block, including one caused by settings that the parse
				// left unset, ends in the connection_failed toast and onBackPressed.
				downloadFile = new File(getApplicationContext().getFilesDir().getPath()+"/"+globalApp.getFileName(appSettings.getLink()));

				// "no" means no update: load the movie json already on the device
				if (appSettings.getUpdate().equals("no")) {
					
					try {

						jsonParser = new JsonParser(); 
						rootNode =	jsonParser.parse(globalApp.readJsonFile("movie")).getAsJsonObject();
						dataArray =rootNode.getAsJsonArray("data");
						dataNode = dataArray.get(0).getAsJsonObject(); 

						movieNode = dataNode.getAsJsonArray("c_movie");		
						movieAltNode=dataNode.getAsJsonArray("b_mov");
						 
						} catch (JsonParseException e) {

						e.getLocalizedMessage();
					}

					

					progressLayout.setVisibility(View.GONE);
					openNextActivity();

				} else {

					// The download, unzip and parse steps run in sequence because each task is
					// started only from the onPostExecute of the one before it.
					JsonDownloadTask task = new JsonDownloadTask();
					task.execute(appSettings.getLink());

				}
			 }
			 catch (Exception e) {
				Toast.makeText(getBaseContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
				onBackPressed();
			 }
		}

		@Override
		protected void onPreExecute() {

			progressLayout.setVisibility(View.VISIBLE);
		}

	}

	public class  JsonDownloadTask extends AsyncTask<String, String, String> {
	@Override
	protected String doInBackground(String... str) {

		File item = new File(filesDir+"/"+"movie.json");
		// The stored catalogue goes only once the new archive has arrived.
		if (globalApp.downloadToFile(str[0], downloadFile) && item.exists()) {
			item.delete();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String resultpath) {
		FileDownloadTask task = new FileDownloadTask();
		task.execute();
		super.onPostExecute(resultpath);

	}

	@Override
	protected void onPreExecute() {
		// Each stage adds one dot to the progress text: one for downloading, two for unpacking,
		// three for parsing.
		progressText.setText(getString(R.string.loading) + ".");
		super.onPreExecute();

	}
}

	public class FileDownloadTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... str) {
			try {
				globalApp.unzip(downloadFile, filesDir);
			} catch (IOException e) {

				e.printStackTrace();
				// A non-null result carries the exception text and marks failure; null means the
				// unzip succeeded.
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String resultpath) {
			
			// The archive is removed whether or not unpacking worked, before the result is
			// checked.
			downloadFile.delete();
			if (resultpath != null) { // the archive could not be unpacked
				Toast.makeText(getBaseContext(), R.string.catalogue_failed, Toast.LENGTH_LONG).show();
				onBackPressed();
				return;
			}
			ConfigLoadTask task = new ConfigLoadTask();
			task.execute();
			super.onPostExecute(resultpath);
		}

		@Override
		protected void onPreExecute() {
			progressText.setText(getString(R.string.loading) + "..");
			super.onPreExecute();
		}
	}

	public class ConfigLoadTask extends AsyncTask<String, String, String> {
		protected String doInBackground(String... url) {
			
			
			try {	
				
				// Same parse as the no-update branch, run after unpacking; a parse error leaves
				// the nodes from any earlier parse in place.
				jsonParser = new JsonParser(); 
				rootNode =	jsonParser.parse(globalApp.readJsonFile("movie")).getAsJsonObject();
				dataArray =rootNode.getAsJsonArray("data");
				dataNode = dataArray.get(0).getAsJsonObject(); 

				movieNode = dataNode.getAsJsonArray("c_movie");		
				movieAltNode=dataNode.getAsJsonArray("b_mov");
				 
				} catch (JsonParseException e) {

				e.getLocalizedMessage();
			}
			
			

			return null;
		}

	
		protected void onPostExecute(String resultpath) {
			
			progressLayout.setVisibility(View.GONE);
			openNextActivity();
			  

			super.onPostExecute(resultpath);
		}

		protected void onPreExecute() {
			progressText.setText(getString(R.string.loading) + "...");
			super.onPreExecute();
		}
	}

	public void openNextActivity() {

		Intent myIntent = new Intent( Movies_categories.this,Movies_classic.class);
		myIntent.putExtra("ACTIVECODE", activationCode);
		myIntent.putExtra("UID", userId);
		myIntent.putExtra("SERIAL", serial);
		myIntent.putExtra("MODEL", model);
		myIntent.putExtra("MSG", message);
		myIntent.putExtra("PACK_ID", String.valueOf(packId));
		myIntent.putExtra("SH", appSettings.getSh());
		myIntent.putExtra("SK", appSettings.getSk());
		myIntent.putExtra("SI", appSettings.getSi());
		myIntent.putExtra("IP", appSettings.getIp());
		try { // PACK_NAME: the name of the pack's own b_mov entry, shown by Movies_classic as the bouquet
			// Looks for the b_mov entry whose id string equals the PACK_ID extra. If several
			// entries match, the last name read wins; if none match, the extra is absent. A null
			// array or a missing field throws, is swallowed, and the activity still starts.
			for (JsonElement item : movieAltNode) {
				if (item.getAsJsonObject().get("id").getAsString().equals(packIdText)) myIntent.putExtra("PACK_NAME", item.getAsJsonObject().get("name").getAsString());
			}
		} catch (Exception e) { e.getLocalizedMessage(); }
		
		startActivity(myIntent);
	    // finish removes this screen, so going back from Movies_classic does not return here.
	    finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.movies_categories);
		//app context
		globalApp = (Global) getApplicationContext();
		filesDir = new File(getApplicationContext().getFilesDir().getPath());
		
		progressLayout = (LinearLayout) findViewById(R.id.movies_progress);
		progressText = (TextView) findViewById(R.id.progress_text);
		
		appSettings = new ChannelCollection();
		try {
			deviceKey = globalApp.encodeKey(globalApp.deviceId());
		} catch (UnsupportedEncodingException e) {
		 
			e.printStackTrace();
		}
		Intent intent = getIntent();
		activationCode = intent.getExtras().getString("ACTIVECODE");
		userId = intent.getExtras().getString("UID");
		serial = intent.getExtras().getString("SERIAL");
		model = intent.getExtras().getString("MODEL");
		packIdText = intent.getExtras().getString("PACK_ID");
		message = intent.getExtras().getString("MSG");
		// A non-numeric PACK_ID such as "12a" makes parseInt throw here, outside any try, before
		// any request is built.
		packId = Integer.parseInt(packIdText);

		try {
			sessionKey = globalApp.getSessionKey();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			sessionIv = globalApp.getSessionIv();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		activationToken = globalApp.buildActivationToken(activationCode);

		userToken = globalApp.buildUserToken(userId);

		deviceInfo = globalApp.getDeviceInfo();

		appInfo = globalApp.getAppInfo();

		SharedPreferences sharedpreferences = getSharedPreferences("MyPrefsNew", Context.MODE_PRIVATE);

		try {
			// The base URL is stored encoded and encrypted under CHECK and is recovered using
			// deviceInfo and appInfo as key material.
			baseUrl =  Global.decrypt(globalApp.decode(sharedpreferences.getString("CHECK", "")), deviceInfo, appInfo);
		} catch (UnsupportedEncodingException e) {
	 
			e.printStackTrace();
		}

		try {

			// 0 when no movie version has been saved yet
			int pack = globalApp.hasSavedVersion("movie") ? globalApp.getSavedVersion("movie") : 0;
			String requestString;
			try {
				// Joins the activation code, user id, the literal mov and the version with *, e.g.
				// ABC*42*mov*7. The result is encrypted with the session key and IV, encoded, and
				// appended after ? to the base URL.
				requestString = activationCode + "*" +userId + "*mov*" + pack ;
				 
				String cypher = Global.encrypt(requestString, sessionKey, sessionIv);
				 
				String urlFinal = globalApp.encode(cypher);
				 
				ServerRequestTask task = new ServerRequestTask();
				task.execute(baseUrl + "?" + urlFinal);
			} catch (UnsupportedEncodingException e) {

				e.printStackTrace();
			}
			} catch (Exception e) {
			e.getLocalizedMessage();
			}
	 

		}
}
