package server;

import com.draritor.Global;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the IPTV back end, which can't be had here: a small HTTP server on 127.0.0.1 (a free port) that
 * answers the app with the sample data of stubs/data/, in the app's own protocol (com.draritor.Global's crypto;
 * a Global instance needs no Context for it).
 *
 * Paths:
 *   /api.php?q       q = encode(encrypt(plain, getSessionKey(), getSessionIv())); answers are
 *                    encode(encrypt(json, buildActivationToken(code), buildUserToken(uid))).
 *                    plain "code*uid*mov|ser|ip|epg*version": catalogue check, json =
 *                    {"data":[{"update","link","hash","sk","si","sh","ip"}]}: update "no" when the version is current
 *                    (epg: when it is the hash last given), link the archive below, sh the stream prefix, ip the
 *                    address the server sees. plain "code*uid": change of activation code, json {"data":[{"msg"}]}.
 *   /activation.php?q  activation (licence) with plain "code*uid": always refused,
 *                    json {"data":[{"status":"0","msg"}]}, encrypted as above.
 *   /files/movie_V.zip, serie_V.zip, live_V.zip, epg_V.zip   the catalogue (V = VERSION) as name.json.
 *   /movie/T, /serie/T, /live/T   stream: T = encode(encrypt("id*code[*ip]", hash(decode(sk))[0,32),
 *                    hash(decode(si))[0,16))) of an id in that catalogue: a generated WAV (ten seconds for serie, else one), else 404.
 *   /vbb.php?channel=C   replay programmes of channel C (plain JSON {"vbb":[{"begintime","endtime","title","link"}]}).
 *   /replay/C/N      replay stream (WAV).
 *   /apk/app/NAME, /img/NAME   placeholder PNG, one solid colour taken from NAME.
 *   /status          server check: "ok".
 * In the data, "{host}" is this server's address; "{hour+M}" / "{day+M}" are Unix seconds M minutes (signed) from the
 * start of the current hour / of today; "{date+D}" is the date D days from today (yyyy-MM-dd).
 */
public class IptvServer {

	/** Version of every sample catalogue: raise it when stubs/data changes. */
	static final int VERSION = 1;
	static final String SK = "Vx9-Kd2_Qa7", SI = "Lm4-Pz8_Rt1";
	private static final String DATA = "stubs/data/";
	private static final Pattern TIME = Pattern.compile("\\{(hour|day|date)([+-]\\d+)\\}");

	private final Global app = new Global();
	private final HttpServer http;

	private IptvServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "iptv-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public static IptvServer start() throws IOException {
		return new IptvServer();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + path;
	}

	public void close() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String[] parts = path.split("/");
		byte[] body = null;
		String type = "audio/wav";
		try {
			if (path.equals("/api.php") || path.equals("/activation.php")) {
				String[] plain = Global.decrypt(app.decode(query), app.getSessionKey(), app.getSessionIv()).split("\\*", -1);
				JSONObject answer = path.equals("/activation.php")
						? new JSONObject().put("status", "0").put("msg", "This activation code is not valid.")
						: plain.length == 2 ? new JSONObject().put("msg", "The code " + plain[0] + " is released from this device.")
						: check(plain[2], plain[3], exchange.getRemoteAddress().getAddress().getHostAddress());
				String json = new JSONObject().put("data", new JSONArray().put(answer)).toString();
				body = text(app.encode(Global.encrypt(json, app.buildActivationToken(plain[0]), app.buildUserToken(plain[1]))));
				type = "text/plain";
			} else if (path.matches("/files/(movie|serie|live|epg)_" + VERSION + "\\.zip")) {
				body = zip(parts[2].substring(0, parts[2].indexOf('_')));
				type = "application/zip";
			} else if (path.matches("/(movie|serie|live)/[^/]+")) {
				String[] token = Global.decrypt(app.decode(parts[2]), streamKey(SK, 32), streamKey(SI, 16)).split("\\*");
				if (token.length >= 2 && ids(parts[1]).contains("\"" + token[0] + "\"")) {
					body = wav(parts[1].equals("serie") ? 10 : 1);
				}
			} else if (path.equals("/vbb.php") && query != null && query.startsWith("channel=")) {
				JSONArray rows = new JSONObject(served("replay")).optJSONArray(query.substring(8));
				body = text(new JSONObject().put("vbb", rows != null ? rows : new JSONArray()).toString());
				type = "application/json";
			} else if (parts.length == 4 && parts[1].equals("replay") && new JSONObject(served("replay")).has(parts[2])) {
				body = wav(1);
			} else if (path.startsWith("/apk/app/") || path.startsWith("/img/")) {
				body = png(Global.hash(path));
				type = "image/png";
			} else if (path.equals("/status")) {
				body = text("ok");
				type = "text/plain";
			}
		} catch (Exception e) {
			body = null; // a request that doesn't decrypt or parse
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	/** The answer to a catalogue check of type mov, ser, ip or epg, for the version (epg: hash) the app holds. */
	private JSONObject check(String kind, String version, String ip) throws Exception {
		String name = new JSONObject("{mov:movie,ser:serie,ip:live,epg:epg}").getString(kind);
		String hash = Global.hash(served(name));
		boolean current = kind.equals("epg") ? version.equals(hash) : version.equals(String.valueOf(VERSION));
		String stream = url("/" + (name.equals("epg") ? "live" : name) + "/");
		return new JSONObject().put("update", current ? "no" : "yes").put("link", url("/files/" + name + "_" + VERSION + ".zip"))
				.put("hash", hash).put("sk", SK).put("si", SI).put("sh", stream).put("ip", ip);
	}

	/** Stream key (32) or IV (16) taken from a seed as the app takes it. */
	private String streamKey(String seed, int length) {
		return Global.hash(app.decode(seed)).substring(0, length).toLowerCase();
	}

	/** The ids of a catalogue's streams, as JSON text ("id" quoted). */
	private String ids(String name) throws Exception {
		JSONObject data = new JSONObject(served(name)).getJSONArray("data").getJSONObject(0);
		JSONArray items = data.getJSONArray(name.equals("movie") ? "c_movie" : name.equals("serie") ? "c_ser" : "c_iptv");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < items.length(); i++) {
			ids.append('"').append(items.getJSONObject(i).getString("id")).append('"');
		}
		return ids.toString();
	}

	/** A data file with this server's address and the times relative to now. */
	private String served(String name) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(DATA + name + ".json")), StandardCharsets.UTF_8)
				.replace("{host}", url(""));
		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		Calendar day = (Calendar) hour.clone();
		day.set(Calendar.HOUR_OF_DAY, 0);
		StringBuffer out = new StringBuffer();
		Matcher m = TIME.matcher(text);
		while (m.find()) {
			int n = Integer.parseInt(m.group(2).replace("+", ""));
			String value = m.group(1).equals("date")
					? new SimpleDateFormat("yyyy-MM-dd").format(new Date(day.getTimeInMillis() + n * 86400000L))
					: String.valueOf((m.group(1).equals("hour") ? hour : day).getTimeInMillis() / 1000 + n * 60L);
			m.appendReplacement(out, value);
		}
		return m.appendTail(out).toString();
	}

	private byte[] zip(String name) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(name + ".json"));
			out.write(text(served(name)));
		}
		return bytes.toByteArray();
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** Seconds of a 440 Hz tone, 8 kHz, 16-bit mono PCM: ten for an episode (its player keeps positions past five seconds), else one. */
	private static byte[] wav(int seconds) {
		int samples = seconds * 8000;
		ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
		b.put(text("RIFF")).putInt(36 + 2 * samples).put(text("WAVEfmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put(text("data")).putInt(2 * samples);
		for (int i = 0; i < samples; i++) {
			b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return b.array();
	}

	/** A 16x16 PNG of one colour, the first six hex digits given. */
	private static byte[] png(String hex) throws IOException {
		int rgb = Integer.parseInt(hex.substring(0, 6), 16);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			for (int y = 0; y < 16; y++) {
				z.write(0);
				for (int x = 0; x < 16; x++) {
					z.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
				}
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(text(type));
		crc.update(data);
		png.write(ByteBuffer.allocate(4).putInt(data.length).array());
		png.write(text(type));
		png.write(data);
		png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
