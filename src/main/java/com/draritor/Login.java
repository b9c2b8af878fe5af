package com.draritor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.draritor.ui.Menu;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The launcher: sends the stored activation code and the device id to the server's activation address. Only an
 * accepted activation stores what the other screens read and opens the menu; a refusal shows the server's message
 * and opens Intro for another code. With no stored code it opens Intro.
 */
public class Login extends Activity {
	static final String[] ICONS = {"l_audio", "l_settings", "l_vod", "l_iptv", "l_events"};
	TextView statusText;
	SharedPreferences prefs;
	Global app;
	String activeCode, uid, deviceId;

	/** The server's address and path: MyPrefsNew SERVER where set (runs and tests point it at the stand-in), else R.string.server. */
	public static String server(Context context, String path) {
		return context.getSharedPreferences("MyPrefsNew", 0).getString("SERVER", context.getString(R.string.server)) + path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		statusText = findViewById(R.id.login_text);
		app = (Global) getApplicationContext();
		prefs = getSharedPreferences("MyPrefsNew", 0);
		activeCode = prefs.getString("ACTIVECODE_SHARE", null);
		uid = prefs.getString("UID_SHARE", null);
		if (activeCode == null || uid == null) {
			startActivity(new Intent(this, Intro.class));
			finish();
			return;
		}
		statusText.setText(R.string.login_checking);
		deviceId = app.deviceId();
		try {
			String request = Global.encrypt(activeCode + "*" + deviceId, app.getRequestKey(), app.getRequestIv());
			new ActivationTask().execute(server(this, "/activation.php") + "?" + app.encodeQuery(request));
		} catch (Exception e) {
			statusText.setText(R.string.login_failed);
		}
	}

	/** GETs the activation answer: {"data":[{"status":"1" when accepted, "msg", and on acceptance pack_id, check and the l_* icon URLs}]}. */
	class ActivationTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... url) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
				connection.setConnectTimeout(8000);
				connection.setReadTimeout(8000);
				try {
					String answer = Global.decrypt(app.decodeResponse(app.readStream(connection.getInputStream())),
							app.getResponseKey(activeCode), app.getResponseIv(deviceId));
					return new JSONObject(answer).getJSONArray("data").getJSONObject(0);
				} finally {
					connection.disconnect();
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(JSONObject answer) {
			if (answer == null) {
				statusText.setText(R.string.login_failed);
			} else if (!answer.optString("status").equals("1")) {
				Toast.makeText(Login.this, answer.optString("msg"), Toast.LENGTH_LONG).show();
				startActivity(new Intent(Login.this, Intro.class));
				finish();
			} else {
				try {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("CHECK", app.encode(Global.encrypt(answer.getString("check"), app.getKey(), app.getIv())));
					for (String icon : ICONS) {
						editor.putString(icon, app.encode(Global.encrypt(answer.getString(icon), app.getKey(), app.getIv())));
					}
					editor.putString("SERVER_OK", "true");
					editor.putString("HASH", "");
					editor.commit();
					Intent intent = new Intent(Login.this, Menu.class);
					intent.putExtra("ACTIVECODE", activeCode);
					intent.putExtra("UID", uid);
					intent.putExtra("SERIAL", Build.SERIAL);
					intent.putExtra("MODEL", Build.MODEL);
					intent.putExtra("MSG", answer.getString("msg"));
					intent.putExtra("PACK_ID", answer.getString("pack_id"));
					startActivity(intent);
					finish();
				} catch (Exception e) {
					statusText.setText(R.string.login_failed);
				}
			}
		}
	}
}
