/*
 * Runs the movie catalogue check against the local IptvServer over real HTTP. movieCheck decrypts
 * the stored check address, sends the encrypted request, and decrypts the answer's first data
 * object into a ChannelCollection. The test asks with the saved version, downloads and unzips the
 * linked archive, and reads the movie list. It then asks again with the version that the unzip
 * saved.
 */
package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import models.ChannelCollection;
import server.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class IptvServerTest {

	private final Global app = (Global) RuntimeEnvironment.getApplication();
	private IptvServer server;

	@After
	public void stop() {
		server.close();
	}

	/** The movie catalogue check as Movies_categories sends and parses it (onCreate, ServerRequestTask, parseSettings). */
	private ChannelCollection movieCheck(int version) throws Exception {
		// Activated.start stored CHECK encrypted with getDeviceInfo/getAppInfo as key and IV, so
		// the same pair reverses it.
		String check = Global.decrypt(app.decode(app.getSharedPreferences("MyPrefsNew", Context.MODE_PRIVATE)
				.getString("CHECK", "")), app.getDeviceInfo(), app.getAppInfo());
		// The fields are joined by '*': activation code, user id, the catalogue kind mov, and the
		// version the client holds.
		String request = Activated.CODE + "*" + Activated.UID + "*mov*" + version;
		HttpClient client = new DefaultHttpClient();
		// The user agent is a number from randomInt(10000, 99999) followed by the encoded bytes of
		// the activation code.
		HttpProtocolParams.setUserAgent(client.getParams(),
				app.randomInt(10000, 99999) + Global.encodeBytes(Activated.CODE.getBytes(StandardCharsets.UTF_8)));
		String line = app.readStream(client.execute(new HttpGet(check + "?"
				+ app.encode(Global.encrypt(request, app.getSessionKey(), app.getSessionIv())))).getEntity().getContent());
		// The reply is keyed by this device's activation code and user id.
		JSONObject answer = new JSONObject(Global.decrypt(app.decode(line), app.buildActivationToken(Activated.CODE),
				app.buildUserToken(Activated.UID))).getJSONArray("data").getJSONObject(0);
		ChannelCollection settings = new ChannelCollection();
		settings.setUpdate(answer.getString("update"));
		settings.setLink(answer.getString("link"));
		settings.setHash(answer.getString("hash"));
		settings.setSk(answer.getString("sk"));
		settings.setSi(answer.getString("si"));
		settings.setSh(answer.getString("sh"));
		return settings;
	}

	@Test
	public void movieCheckLinksTheCatalogueThenAnswersNoForTheSavedVersion() throws Exception {
		server = Activated.start(app);
		// No version is saved yet, so 0 is sent and the server answers yes, with sh under its own
		// address.
		ChannelCollection settings = movieCheck(app.hasSavedVersion("movie") ? app.getSavedVersion("movie") : 0);
		assertEquals("yes", settings.getUpdate());
		assertTrue(settings.getSh(), settings.getSh().startsWith(server.url("/")));

		File zip = new File(app.getFilesDir(), app.getFileName(settings.getLink()));
		assertTrue(app.downloadToFile(settings.getLink(), zip));
		app.unzip(zip, app.getFilesDir());
		JSONArray movies = new JSONObject(app.readJsonFile("movie")).getJSONArray("data").getJSONObject(0).getJSONArray("c_movie");
		assertEquals(4, movies.length());
		assertEquals("The Long Voyage", movies.getJSONObject(0).getString("name"));
		assertTrue(movies.getJSONObject(0).getString("datea").matches("\\d{4}-\\d\\d-\\d\\d"));

		// The unzip saved the server's version, so the same check now answers no.
		assertEquals("no", movieCheck(app.getSavedVersion("movie")).getUpdate());
	}
}
