/*
 * Shows a grid of eight settings entries and opens a dialog for most of them when tapped:
 * language, security mode, password creation or change, activation code reset, a forced update
 * that deletes the app's files, and a list of device details. onCreate reads the activation code,
 * device id, account message and server URL from the launching intent's extras. It derives request
 * and response keys through the Global application object and builds the SettingsItem list, whose
 * ids "0" to "7" drive the click dispatch. Language and security choices live in the default
 * shared preferences, while the password, language code, shared code and hash live in the private
 * "MyPrefsNew" file. The code-reset entry sends an encrypted GET on a ServerRequestTask, and the
 * decrypted reply's message is shown in a toast.
 */
package com.draritor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import storage.AppStorage;

import adapters.SettingsAdapter;

import models.SettingsItem;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings2 extends Activity {
	GridView gridView;
	SettingsAdapter adapter;
	TextView statusText;
	ArrayList<SettingsItem> items;
	/**
	 * Static fields are shared across instances and hold whatever the most recent onCreate read
	 * from its intent; ServerRequestTask reads activeCode from here.
	 */
	static String activeCode, uid, serial, accountMessage, model, serverUrl;
	SharedPreferences prefs, storagePrefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * storedPassword mirrors STORAGE_PASSWORD in storagePrefs and is updated together with it;
	 * pass1 is the response key that onCreate derives from activeCode.
	 */
	String storedPassword, pass1;
	String appVersion,storedKey;
	String securityMode;
	AppStorage storage;
	Global app;
	String[] deviceInfo;
	/**
	 * k1 and k2 encrypt the outgoing request payload, while uidKey, derived from uid, pairs with
	 * pass1 to decrypt the reply.
	 */
	String k1,k2,uidKey;
	/**
	 * Until a reply has been parsed, the toast after a request shows this empty text.
	 */
	String serverMessage = "";
	/**
	 * Expects a shape like {"data":[{"msg":"..."}]} and keeps the msg of the first array element.
	 * Null input changes nothing. A parse error, a missing "data" or "msg", or an empty array
	 * raises JSONException, which is caught, so serverMessage keeps its previous value.
	 */
	private void parseServerMessage(String msg) {
		if (msg != null) {
			try {
				JSONObject jo = new JSONObject(msg);
				JSONArray ja = jo.getJSONArray("data");
				JSONObject subObj = ja.getJSONObject(0);
				this.serverMessage = subObj.getString("msg");
			} catch (JSONException e) {
				e.getLocalizedMessage();
			}
		}
	}
	/**
	 * Runs one GET on a worker thread, stores the parsed reply message in serverMessage, then
	 * toasts it on the UI thread. It reads app, pass1 and uidKey, so it must only be started after
	 * onCreate has set them.
	 */
	public class ServerRequestTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute()

		{

		}

		@Override
		protected String doInBackground(String... params) {

			try {
				HttpClient httpClient = new DefaultHttpClient();
				HttpParams httpParams = httpClient.getParams();
				int randomValue = app.randomInt(10000, 99999);
				// User agent: random number followed by the encoded activation code
				String agen = randomValue
						+ Global.encodeBytes(activeCode.getBytes(
								StandardCharsets.UTF_8));
				// The user agent is set on this client's parameters, so it applies to the single
				// GET that follows.
				HttpProtocolParams.setUserAgent(httpParams, agen);
				HttpGet httpGet = new HttpGet(params[0]);
				// Any failure from here on, whether network, null entity, decoding or decryption,
				// reaches the catch. The catch returns null without touching serverMessage.
				HttpResponse responce = httpClient.execute(httpGet);
				HttpEntity entity = responce.getEntity();
				
				InputStream is = entity.getContent();
				String result = "";
				// If the entity gives no stream, the empty result still passes through decoding
				// and decryption below.
				if (is != null) {
					result =app.readStream(is);
				}
				// The steps run in order: app.decodeResponse transforms the raw body,
				// Global.decrypt turns it into JSON text with pass1 and uidKey, and
				// parseServerMessage extracts the message.
				String decoded=app.decodeResponse(result);
		        parseServerMessage(Global.decrypt(decoded,pass1,uidKey));

				publishProgress(result);
				
				// Both paths return null, so onPostExecute relies on the serverMessage field
				// rather than its argument.
				return null;
			} catch (Exception e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			   // Runs whether doInBackground succeeded or failed. After a failure, it shows the
			   // previous message or an empty one.
			   Toast.makeText(getBaseContext(), serverMessage,
			   Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * Fills all 14 slots of deviceInfo for the list that entry "6" shows. The array must already
	 * be allocated with length 14, as onCreate does before calling this method. The uid extra
	 * appears under the "MAC Address" label.
	 */
	public void loadDeviceInfo() {
		deviceInfo[0] = "MAC Address: " + uid;
		deviceInfo[1] = "MODEL: " + Build.MODEL;
		deviceInfo[2] = "SERIAL: " + Build.SERIAL;
		deviceInfo[3] = "Manufacture: " + Build.MANUFACTURER;
		deviceInfo[4] = "brand: " + Build.BRAND;
		deviceInfo[5] = "type: " + Build.TYPE;
		deviceInfo[6] = "user: " + Build.USER;
		deviceInfo[7] = "BASE: 1";
		deviceInfo[8] = "INCREMENTAL " + Build.VERSION.INCREMENTAL;
		deviceInfo[9] = "ID: " + Build.ID;
		deviceInfo[10] = "BOARD: " + Build.BOARD;
		deviceInfo[11] = "BRAND: " + Build.BRAND;
		deviceInfo[12] = "SDK  " + Build.VERSION.SDK_INT;
		deviceInfo[13] = "Version Android: " + Build.VERSION.RELEASE;

	}

	public void setLanguage(String lang) {

		// Pairs the language with country "TN", so "fr" becomes fr_TN. The locale is set as the
		// process default and applied to this activity's resources.
		Locale locale = new Locale(lang, "TN");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
		// This local editor shadows the prefsEditor field. LANGUAGE is saved in storagePrefs,
		// separately from the language_list index kept in the default preferences.
		SharedPreferences.Editor prefsEditor = storagePrefs.edit();
		prefsEditor.putString("LANGUAGE",  lang);
		prefsEditor.commit();

	}

	/**
	 * icons, titles and values are parallel arrays of eight entries. Index i becomes the
	 * SettingsItem with id String.valueOf(i), and that id selects the branch in the click
	 * listener.
	 */
	int[] icons;
	String[] titles, values;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which is why the flags and
		// layout come after it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.settings_2);
		storage = new AppStorage(getBaseContext());
		// The cast only works when Global is the application class of this app; otherwise it
		// throws ClassCastException.
		app =  ((Global) getApplicationContext());
		// storedKey is accepted in place of the stored password in the security-confirmation and
		// change-password dialogs.
		storedKey = app.getMasterKey();
		gridView = (GridView) findViewById(R.id.gridview_settings);
		statusText = (TextView) findViewById(R.id.main_text);
		Intent intent = getIntent();
		// getExtras() is null when the intent carries no extras, and this line would then throw. A
		// missing key yields null, and a null accountMessage fails later at substring(9).
		activeCode = intent.getExtras().getString("ACTIVECODE");
		uid = intent.getExtras().getString("UID");
		serial = intent.getExtras().getString("SERIAL");
		model = intent.getExtras().getString("MODEL");
		accountMessage = intent.getExtras().getString("MSG");
		serverUrl = intent.getExtras().getString("HR");
		items = new ArrayList<SettingsItem>();
		deviceInfo = new String[14];
		storagePrefs = getSharedPreferences("MyPrefsNew",
				MODE_PRIVATE);
		// A null or empty stored password is treated throughout the dialogs as "no password set".
		storedPassword = storagePrefs.getString("STORAGE_PASSWORD", null);

		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		securityMode = prefs.getString("security_list", "1");
		loadDeviceInfo();
		// If this throws, k1 stays null and the code-reset request later encrypts with it unset;
		// the same holds for k2 below.
		try {
			k1 = app.getRequestKey();
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
			try {
				k2 = app.getRequestIv();
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			pass1 = app.getResponseKey(activeCode);
			uidKey = app.getResponseIv(uid);
		try {
			// Reads versionName from this package's own PackageInfo; if the lookup fails, the
			// literal text "Null" is displayed.
			appVersion = getBaseContext().getPackageManager().getPackageInfo(
					getBaseContext().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "Null";
			e.printStackTrace();
		}
		// The first value looks up the language name by the stored language_list index, which
		// defaults to "1". A stored index beyond the array throws. accountMessage.substring(9)
		// drops the first nine characters, so "ABCDEFGHIxyz" shows "xyz", and a message shorter
		// than nine characters throws.
		values = new String[] {
				getResources().getStringArray(R.array.language)[Integer
						.parseInt(prefs.getString("language_list", "1"))], "",
				"", accountMessage.substring(9), activeCode, "", "", appVersion };
		icons = new int[] { R.drawable.ic_outline_language_24,
				R.drawable.ic_outline_security_24,
				R.drawable.ic_outline_screen_lock_landscape_24,
				R.drawable.ic_outline_account_box_24,
				R.drawable.ic_outline_password_24,
				R.drawable.ic_outline_system_update_24,
				R.drawable.ic_round_perm_device_information_24,
				R.drawable.ic_outline_info_24 };
		titles = new String[] { getResources().getString(R.string.language_prompt),
				getResources().getString(R.string.security_prompt),
				getResources().getString(R.string.security_info_prompt),
				getResources().getString(R.string.acount_info_prompt),
				getResources().getString(R.string.change_code_prompt),
				getResources().getString(R.string.force_update_prompt),
				getResources().getString(R.string.device_info_prompt),
				getResources().getString(R.string.version_prompt) };

		// The loop length comes from icons, so titles and values must have at least as many
		// entries.
		for (int i = 0; i < icons.length; i++) {
			SettingsItem item = new SettingsItem(i + "", icons[i], titles[i],
					values[i]);
			items.add(item);
		}

		adapter = new SettingsAdapter(getBaseContext(), R.layout.row_settings,
				items);
		gridView.setAdapter(adapter);
		statusText.setText(items.get(0).getLabel());

		// Selection events come from focus moves, such as a D-pad or keyboard, and they only
		// update the status text; taps go through the click listener below.
		gridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int pos,
					long id) {
				statusText.setText(items.get(pos).getLabel());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				statusText.setText(items.get(position).getLabel());
				AlertDialog.Builder dialogBuilder;
				// Ids are strings built from the loop index, so they are compared with equals.
				if (items.get(position).getId().equals("0")) {
					dialogBuilder = new AlertDialog.Builder(Settings2.this);
					dialogBuilder.setTitle(
							getResources().getString(R.string.language_prompt));
					dialogBuilder.setItems(
							getResources().getStringArray(R.array.language),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The chosen index is saved even for position 0, which changes
									// no locale. The saved index is also what the value column
									// reads on the next onCreate.
									prefsEditor = prefs.edit();
									prefsEditor.putString("language_list",
											String.valueOf(which));
									prefsEditor.commit();
									dialog.dismiss();
									// Maps list positions to language codes, so the order of
									// R.array.language must match these cases; for example,
									// position 2 gives "fr".
									switch (which) {
									case 0:
										break;
									case 1:
										setLanguage("en");
										break;
									case 2:
										setLanguage("fr");
										break;
									case 3:
										setLanguage("de");
										break;
									case 4:
										setLanguage("es");
										break;
									case 5:
										setLanguage("it");
										break;
									case 6:
										setLanguage("ar");
										break;
									}
								}
							});
				} else if (items.get(position).getId().equals("1")) {
					dialogBuilder = new AlertDialog.Builder(Settings2.this);
					dialogBuilder.setTitle(
							getResources().getString(R.string.security_prompt));
				
					dialogBuilder.setItems(
							getResources().getStringArray(R.array.security),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The field takes the chosen index as text. "1" takes the
									// password-creation path below, and any other index takes the
									// confirmation path.
									securityMode = String.valueOf(which);
									dialog.dismiss();
									// The choice is saved at once when switching to "1" or when no
									// password exists. For example, with password "1234" stored
									// and index 0 chosen, nothing is saved here, and the
									// confirmation dialog below decides.
									if (securityMode.equals("1") || storedPassword == null || storedPassword.isEmpty()) {
										prefsEditor = prefs.edit();
										prefsEditor.putString("security_list",
												String.valueOf(which));
										prefsEditor.commit();
									}
									if (securityMode.equals("1")) {
										// Switching to "1" without a password prompts the user to
										// create one; with a password already stored, nothing more
										// happens.
										if (storedPassword == null
												|| storedPassword.isEmpty()) {
											AlertDialog.Builder dialogBuilder;
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
												dialogBuilder = new AlertDialog.Builder(
														Settings2.this,
														android.R.style.Theme_Material_Dialog_Alert);
											} else { 
												dialogBuilder = new AlertDialog.Builder(
														Settings2.this);
											}
											LinearLayout ll = new LinearLayout(
													Settings2.this);
											ll.setOrientation(1); // 1 is for
																	// vertical
																	// orientation
											final EditText input1 = new EditText(
													Settings2.this);
											input1.setHint(getResources()
													.getString(
															R.string.Settings_java_enter_new_password));
											input1.setInputType(InputType.TYPE_CLASS_NUMBER
													| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
											ll.addView(input1);
											final EditText input2 = new EditText(
													Settings2.this);
											input2.setHint(getResources()
													.getString(
															R.string.Settings_java_confirm_new_password));
											input2.setInputType(InputType.TYPE_CLASS_NUMBER
													| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
											ll.addView(input2);
											dialogBuilder
													.setTitle(
															getResources()
																	.getString(
																			R.string
																					.Settings_java_configuration_new_password))
													.setPositiveButton(
															getResources()
																	.getString(
																			R.string.Settings_java_yes),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// Both fields must match to save. On a mismatch the
																	// dialog closes with nothing stored. Two empty
																	// fields also match and store an empty password,
																	// which later counts as no password.
																	if (input1.getText()
																			.toString()
																			.equals(input2
																					.getText()
																					.toString())) {
																		SharedPreferences.Editor prefsEditor = storagePrefs
																				.edit();
																		prefsEditor
																				.putString(
																						"STORAGE_PASSWORD",
																						input2.getText()
																								.toString());
																		prefsEditor
																				.commit();
																		storedPassword = input2.getText().toString();
																	}
																}
															})
													.setNegativeButton(
															getResources().getString(R.string.Settings_java_no),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															})
													.setIcon(
															android.R.drawable.ic_dialog_alert)
													.setView(ll).show();
										}
									} else {
										// Leaving mode "1" while a password exists requires
										// entering it first.
										if (storedPassword != null
												&& !storedPassword.isEmpty()) {
											AlertDialog.Builder dialogBuilder;
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
												dialogBuilder = new AlertDialog.Builder(
														Settings2.this,
														android.R.style.Theme_Material_Dialog_Alert);
											} else { 
												dialogBuilder = new AlertDialog.Builder(
														Settings2.this);
											}
											LinearLayout ll = new LinearLayout(
													Settings2.this);
											ll.setOrientation(1); // 1 is for
																	// vertical
																	// orientation
											final EditText input = new EditText(
													Settings2.this);

											input.setInputType(InputType.TYPE_CLASS_NUMBER
													| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
											ll.addView(input);
												dialogBuilder
													.setTitle(
															getResources()
																	.getString(
																			R.string.Settings_java_confirmation_password))
													.setPositiveButton(
															getResources()
																	.getString(
																			R.string.Settings_java_yes),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// Either the stored password or the master key
																	// confirms the change. On a wrong entry,
																	// security_list keeps its old value, though the
																	// securityMode field already holds the new index.
																	if (input.getText()
																			.toString()
																			.equals(storedPassword)) {
																		prefs.edit().putString("security_list", securityMode).commit();
																	} else if (input
																			.getText()
																			.toString()
																			.equals(storedKey)) {
																		prefs.edit().putString("security_list", securityMode).commit();
																	}
																}
															})
													.setNegativeButton(
															getResources()
																	.getString(
																			R.string.Settings_java_no),
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															})
													.setIcon(
															android.R.drawable.ic_dialog_info)
													.setView(ll).show();
										}
									}
								}
							});
				} else if (items.get(position).getId().equals("2")) {
					// Entry "2" builds a two-field dialog that asks for the old and new password.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						dialogBuilder = new AlertDialog.Builder(Settings2.this,
								android.R.style.Theme_Material_Dialog_Alert);
					} else {
						dialogBuilder = new AlertDialog.Builder(Settings2.this);
					}

					LinearLayout ll = new LinearLayout(Settings2.this);
					ll.setOrientation(1); // 1 is for
											// vertical
											// orientation
					final EditText input1 = new EditText(Settings2.this);
					input1.setHint(getResources().getString( R.string.Settings_java_old_password));
					input1.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					ll.addView(input1);
					final EditText input2 = new EditText(Settings2.this);
					input2.setHint(getResources().getString(
							R.string.Settings_java_new_password));
					input2.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					ll.addView(input2);
					dialogBuilder
							.setTitle(
									getResources().getString(
											R.string.Settings_java_change_password))
							.setPositiveButton(
									getResources()
											.getString(
													R.string.Settings_java_yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// With no stored password, pressing yes only disables
											// the old-password field, and nothing is saved.
											if (storedPassword == null
													|| storedPassword.isEmpty()) {
												input1.setEnabled(false);
											} else {
												// The old field must equal the stored password or
												// the master key. The new field is then stored
												// exactly as typed, including an empty value.
												if (input1.getText()
														.toString()
														.equals(storedPassword)
														|| input1
																.getText()
																.toString()
																.equals(storedKey)) {

													SharedPreferences.Editor prefsEditor = storagePrefs
															.edit();
													prefsEditor
															.putString(
																	"STORAGE_PASSWORD",
																	input2.getText()
																			.toString());
													prefsEditor.commit();
													storedPassword = input2.getText().toString();
												}
											}
										}
									})
							.setNegativeButton(
									getResources().getString(
											R.string.Settings_java_no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setView(ll);
				} else if (items.get(position).getId().equals("3")) {
					// Entries "3" and "7" open no dialog; their values are for display only.
					return;
				} else if (items.get(position).getId().equals("4")) {
					dialogBuilder = new AlertDialog.Builder(Settings2.this);
					dialogBuilder
							.setTitle(getResources().getString(
									R.string.change_code_prompt));
					dialogBuilder.setMessage(getResources().getString(
							R.string.change_code_desc));
					dialogBuilder.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
									 // The payload is the code and uid joined by "*": code "A1"
									 // with uid "U9" gives "A1*U9". It is encrypted with k1 and
									 // k2, encoded by app.encodeQuery, and appended to serverUrl
									 // after "?".
									 String host2 = activeCode+"*"+uid;
									String outBytes = Global.encrypt(host2,k1,k2);
									String url = serverUrl+"?"+app.encodeQuery(outBytes);
									// execute returns at once, so the request is still running
									// when Intro starts; its toast uses the base context.
									new ServerRequestTask().execute(url);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									// The shared code and uid are cleared whether or not the
									// request could be built. In SharedPreferences, putString with
									// null removes the key.
									SharedPreferences.Editor prefsEditor = storagePrefs.edit();
									prefsEditor.putString(
											"ACTIVECODE_SHARE", null);
									prefsEditor.putString("UID_SHARE",
											null);
									prefsEditor.commit();
									// Intro is started on top of this activity, which is not
									// finished here.
									Intent intent = new Intent(Settings2.this,
											Intro.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});

					dialogBuilder.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
				} else if (items.get(position).getId().equals("5")) {

					dialogBuilder = new AlertDialog.Builder(Settings2.this);
					dialogBuilder.setTitle(getResources().getString(
							R.string.force_update_prompt));
					dialogBuilder.setMessage(getResources().getString(
							R.string.force_update_desc));
					dialogBuilder.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Deletes the app's internal files directory through
									// app.deleteFiles, then resets HASH to an empty string before
									// opening Login.
									app.deleteFiles(
											new File(
													getBaseContext().getFilesDir()
															.getPath()));
									SharedPreferences.Editor prefsEditor = storagePrefs.edit();
									prefsEditor.putString("HASH", "");
									prefsEditor.commit();
									Intent intent = new Intent(Settings2.this,
											Login.class);
									startActivity(intent);
									dialog.dismiss();
								}
							});

					dialogBuilder.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

				} else if (items.get(position).getId().equals("6")) {

					dialogBuilder = new AlertDialog.Builder(Settings2.this);
					dialogBuilder.setTitle("Device Informations");
					dialogBuilder.setNeutralButton("Close",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					// Rows come from deviceInfo, which loadDeviceInfo filled during onCreate; no
					// listener is attached to the rows.
					dialogBuilder.setItems(deviceInfo, null);

				} else if (items.get(position).getId().equals("7")) {
					return;
				} else {
					return;
				}

				// Entries "0", "1", "2", "4", "5" and "6" reach this point with the builder their
				// branch prepared; the other branches have already returned.
				AlertDialog dialog = dialogBuilder.create();
				dialog.show();
			}

		});

	}

}
