package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.IptvServer;

/**
 * Tests begin behind the activation: this starts the stand-in server and leaves what an accepted activation leaves
 * (MyPrefsNew values pointing at the server, the extras Login hands to Menu).
 */
public class Activated {

	public static final String CODE = "482915736104";
	public static final String UID = "00:1A:2B:3C:4D:5E";

	public static IptvServer start(Context ctx) throws IOException {
		IptvServer server = IptvServer.start();
		Global app = (Global) ctx.getApplicationContext();
		ctx.getSharedPreferences("MyPrefsNew", Context.MODE_PRIVATE).edit()
				.putString("ACTIVECODE_SHARE", CODE)
				.putString("UID_SHARE", UID)
				.putString("CHECK", stored(app, server.url("/api.php")))
				.putString("SERVER_OK", "true")
				.putString("l_audio", stored(app, server.url("/apk/app/audio.png")))
				.putString("l_settings", stored(app, server.url("/apk/app/settings.png")))
				.putString("l_vod", stored(app, server.url("/apk/app/vod.png")))
				.putString("l_iptv", stored(app, server.url("/apk/app/iptv.png")))
				.putString("l_events", stored(app, server.url("/apk/app/events.png")))
				.putString("HASH", "")
				.commit();
		return server;
	}

	/** A stored address: encrypted with the CHECK key and IV, then encoded. */
	private static String stored(Global app, String url) throws IOException {
		return app.encode(Global.encrypt(url, app.getDeviceInfo(), app.getAppInfo()));
	}

	public static Intent extras(Context ctx, Class<?> screen, String packId) {
		return new Intent(ctx, screen)
				.putExtra("ACTIVECODE", CODE)
				.putExtra("UID", UID)
				.putExtra("SERIAL", Build.SERIAL)
				.putExtra("MODEL", Build.MODEL)
				.putExtra("MSG", "Expires: 2099-12-31")
				.putExtra("PACK_ID", packId);
	}

	/**
	 * Runs a catalogue screen as the menu starts it (pack 102), waits until it has finished and opened the next
	 * screen, and returns that intent.
	 */
	public static Intent catalogue(Class<? extends Activity> screen, Class<?> next) {
		Activity started = Robolectric.buildActivity(screen, extras(RuntimeEnvironment.getApplication(), screen, "102")).setup().get();
		await(() -> shadowOf(started).peekNextStartedActivity() != null);
		assertTrue(started.isFinishing());
		Intent opened = shadowOf(started).getNextStartedActivity();
		assertEquals(next.getName(), opened.getComponent().getClassName());
		return opened;
	}

	/**
	 * Runs the main looper, and the clock 10 ms a step, until the condition holds: the tasks' work runs on
	 * threads and posts back, the player's thread waits on the clock.
	 */
	public static void await(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
