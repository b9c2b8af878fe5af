package com.draritor;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The application: the app's protocol (AES/CBC with the key and IV strings the callers pass, Base64 text
 * made safe for URLs), catalogue files in the files dir and the version saved for each of them.
 * The screens call several operations under more than one name: the one-line synonyms below hand on.
 */
public class Global extends Application {

	// Keys of the app's own protocol: requests to the server, and the stored CHECK / icon addresses.
	static final String REQUEST_KEY = "d7Rq2LpX9vKc4TmB8nWz3HsF6yJa1GeU";
	static final String REQUEST_IV = "Qm4Tz8Wc2Kv6Rb1N";
	static final String CHECK_KEY = "Hx5Nc8Vb2Lq7Ws4Md9Kf3Pt6Yr1Ja0Ge";
	static final String CHECK_IV = "Zt3Wq7Ry1Ue5Io9P";
	static final String MASTER_PASSWORD = "7410";

	private final Random random = new Random();

	// --- crypto and codecs ---

	public static String encrypt(String plain, String key, String iv) throws UnsupportedEncodingException {
		return Base64.encodeToString(aes(Cipher.ENCRYPT_MODE, plain.getBytes("UTF-8"), key, iv), Base64.NO_WRAP);
	}

	public static String decrypt(String cipherText, String key, String iv) throws UnsupportedEncodingException {
		return new String(aes(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.DEFAULT), key, iv), "UTF-8");
	}

	private static byte[] aes(int mode, byte[] data, String key, String iv) throws UnsupportedEncodingException {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv.getBytes("UTF-8")));
			return cipher.doFinal(data);
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** SHA-256 of the text, 64 lower-case hex digits. */
	public static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encodeBytes(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	/** Base64 text (ciphertext) made safe for a URL query: '+' '/' '=' become '-' '_' '~'. */
	public String encode(String text) throws UnsupportedEncodingException {
		return text.replace('+', '-').replace('/', '_').replace('=', '~');
	}

	/** The inverse of {@link #encode(String)}: server answers and stored values come in this form. */
	public String decode(String text) {
		return text.trim().replace('-', '+').replace('_', '/').replace('~', '=');
	}

	// --- keys ---

	public String getSessionKey() throws UnsupportedEncodingException {
		return REQUEST_KEY;
	}

	public String getSessionIv() throws UnsupportedEncodingException {
		return REQUEST_IV;
	}

	/** Key of the server's answers to a device: taken from its activation code. */
	public String buildActivationToken(String code) {
		return hash(code).substring(0, 32);
	}

	/** IV of the server's answers to a device: taken from its user id. */
	public String buildUserToken(String uid) {
		return hash(uid).substring(0, 16);
	}

	public String getDeviceInfo() {
		return CHECK_KEY;
	}

	public String getAppInfo() {
		return CHECK_IV;
	}

	public String getMasterKey() {
		return MASTER_PASSWORD;
	}

	/** ANDROID_ID (Context's own getDeviceId() is the virtual device number since API 34). */
	public String deviceId() {
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : Build.SERIAL;
	}

	public String encodeKey(String text) throws UnsupportedEncodingException {
		return encode(encodeBytes(text.getBytes("UTF-8")));
	}

	public int randomInt(int min, int max) {
		return min + random.nextInt(max - min + 1);
	}

	// --- streams and files ---

	public String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}

	public String getFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/** Downloads the URL into dest; false when it fails. */
	public boolean downloadToFile(String url, File dest) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
				copy(in, out);
			} finally {
				connection.disconnect();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The players' HTTP source: the user agent given, 8 s to connect and to read, redirects between http and https. */
	public static DefaultHttpDataSource.Factory httpSource(String userAgent) {
		return new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setConnectTimeoutMs(8000).setReadTimeoutMs(8000)
				.setAllowCrossProtocolRedirects(true);
	}

	/** A poster's path for Picasso: null, so that the placeholder shows, when the title has no logo ("" or blank). */
	public static String poster(String logo) {
		return logo == null || logo.trim().isEmpty() ? null : logo;
	}

	/**
	 * Unpacks the archive into dir. The archive's name carries its version (movie_3.zip): it is saved for each
	 * name.json unpacked, so the next catalogue check sends it.
	 */
	public void unzip(File zip, File dir) throws IOException {
		Matcher version = Pattern.compile("(\\d+)\\D*$").matcher(zip.getName());
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
				File file = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					continue;
				}
				try (OutputStream out = new FileOutputStream(file)) {
					copy(in, out);
				}
				String name = entry.getName();
				if (name.endsWith(".json") && version.find(0)) {
					saveText(versionFile(name.substring(0, name.length() - 5)), version.group(1));
				}
			}
		}
	}

	/** The text of name.json in the files dir, "" when there is none. */
	public String readJsonFile(String name) {
		return readText(new File(getFilesDir(), name + ".json"));
	}

	private File versionFile(String name) {
		return new File(getFilesDir(), name + ".version");
	}

	public boolean hasSavedVersion(String name) {
		return versionFile(name).exists();
	}

	public int getSavedVersion(String name) {
		return Integer.parseInt(readText(versionFile(name)).trim());
	}

	private static String readText(File file) {
		try (InputStream in = new FileInputStream(file)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	private static void saveText(File file, String text) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Deletes everything under dir, leaving dir itself. */
	public boolean deleteFiles(File dir) {
		boolean all = true;
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.isDirectory()) {
				all &= deleteFiles(file);
			}
			all &= file.delete();
		}
		return all;
	}

	// --- the same operations under the other names the screens call ---

	public static String digest(String text) { return hash(text); }
	public static String encode(byte[] bytes) { return encodeBytes(bytes); }
	public String encodeText(String text) throws UnsupportedEncodingException { return encode(text); }
	public String encodeQuery(String text) throws UnsupportedEncodingException { return encode(text); }
	public String encodeValue(String text) throws UnsupportedEncodingException { return encode(text); }
	public String decodeText(String text) { return decode(text); }
	public String decodeResponse(String text) { return decode(text); }
	public String decodeValue(String text) { return decode(text); }
	public String decodeKey(String text) { return decode(text); }
	public String getKeyOne() throws UnsupportedEncodingException { return getSessionKey(); }
	public String getRequestKey() throws UnsupportedEncodingException { return getSessionKey(); }
	public String getLogoUrl() throws UnsupportedEncodingException { return getSessionKey(); }
	public String getKeyTwo() throws UnsupportedEncodingException { return getSessionIv(); }
	public String getRequestIv() throws UnsupportedEncodingException { return getSessionIv(); }
	public String getDeviceKey() throws UnsupportedEncodingException { return getSessionIv(); }
	public String encodeActiveCode(String code) { return buildActivationToken(code); }
	public String getResponseKey(String code) { return buildActivationToken(code); }
	public String encodeUid(String uid) { return buildUserToken(uid); }
	public String getResponseIv(String uid) { return buildUserToken(uid); }
	public String getAuthPartOne() { return getDeviceInfo(); }
	public String getKey() { return getDeviceInfo(); }
	public String getAuthPartTwo() { return getAppInfo(); }
	public String getIv() { return getAppInfo(); }
	public String getMasterPassword() { return getMasterKey(); }
	public String getEncodedKey() throws UnsupportedEncodingException { return encodeKey(deviceId()); }
	public int randomNumber(int min, int max) { return randomInt(min, max); }
	public int randomBetween(int min, int max) { return randomInt(min, max); }
	public String fileNameFor(String url) { return getFileName(url); }
	public boolean download(String url, File dest) { return downloadToFile(url, dest); }
	public boolean downloadTo(String url, File dest) { return downloadToFile(url, dest); }
	public void extract(File zip, File dir) throws IOException { unzip(zip, dir); }
	public void extractArchive(File zip, File dir) throws IOException { unzip(zip, dir); }
	public String readLocalData(String name) { return readJsonFile(name); }
	public String getJson(String name) { return readJsonFile(name); }
	public String getData(String name) { return readJsonFile(name); }
	public String readJson(String name) { return readJsonFile(name); }
	public String fetchData(String name) { return readJsonFile(name); }
	public boolean hasLocalData(String name) { return hasSavedVersion(name); }
	public boolean containsKey(String name) { return hasSavedVersion(name); }
	public int getLocalVersion(String name) { return getSavedVersion(name); }
	public int getIntValue(String name) { return getSavedVersion(name); }
}
