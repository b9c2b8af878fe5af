/*
 * Drives a first start end to end. Login, launched with no stored code, opens Intro. Intro trims
 * the entered code, stores it with the device id and reopens Login. Login checks the code against
 * a local IptvServer that refuses it. AsyncTask work is held on a PausedExecutorService, so the
 * check runs only when the test calls runAll; the main looper is then idled to deliver the toast
 * and the next activity start. A refusal must write neither CHECK nor SERVER_OK and must lead back
 * to Intro, whose new code is the one the next Login holds.
 */
package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import server.IptvServer;

/**
 * The app's start, as the README's run: the launcher (Login) with no code opens Intro, the code entered there is
 * stored and Login sends it to the stand-in server, which refuses it: its message shows, the menu stays shut and
 * Intro opens again for another code.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstStartTakesTheCodeAndShowsTheServersRefusal() throws Exception {
        Global app = (Global) RuntimeEnvironment.getApplication();
        // The executor is overridden before any activity is built, so Login's check cannot run
        // until the test releases it.
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        IptvServer server = IptvServer.start();
        try {
            SharedPreferences prefs = app.getSharedPreferences("MyPrefsNew", 0);
            // Stores the test server's base URL under SERVER in MyPrefsNew before Login starts, so
            // the check goes to this server.
            prefs.edit().putString("SERVER", server.url("")).commit();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Login first = Robolectric.buildActivity(Login.class, launch).setup().get();
            Intent intro = shadowOf(first).getNextStartedActivity();
            assertEquals(Intro.class.getName(), intro.getComponent().getClassName());

            Intro entry = Robolectric.buildActivity(Intro.class, intro).setup().get();
            System.out.println("Intro screen shows: " + ((EditText) entry.findViewById(R.id.intro_code)).getHint()
                    + " [" + ((TextView) entry.findViewById(R.id.intro_ok)).getText() + "]");
            ((EditText) entry.findViewById(R.id.intro_code)).setText(" 123456789 ");
            entry.findViewById(R.id.intro_ok).performClick();
            assertEquals("123456789", prefs.getString("ACTIVECODE_SHARE", null));
            assertEquals(app.deviceId(), prefs.getString("UID_SHARE", null));
            Intent login = shadowOf(entry).getNextStartedActivity();
            assertEquals(Login.class.getName(), login.getComponent().getClassName());

            Login second = Robolectric.buildActivity(Login.class, login).setup().get();
            // runAll runs the held check, and idling the main looper delivers its result toast and
            // navigation.
            network.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            String shown = ShadowToast.getTextOfLatestToast();
            System.out.println("Login screen shows: " + shown);
            assertEquals("This activation code is not valid.", shown);
            // A refusal must leave neither key present, whatever value it would hold.
            assertFalse(prefs.contains("CHECK") || prefs.contains("SERVER_OK"));
            // a refused code leads back to Intro, and the code entered there is the one Login sends next
            Intent again = shadowOf(second).getNextStartedActivity();
            assertEquals(Intro.class.getName(), again.getComponent().getClassName());
            assertTrue(second.isFinishing());
            Intro retry = Robolectric.buildActivity(Intro.class, again).setup().get();
            ((EditText) retry.findViewById(R.id.intro_code)).setText("987654321");
            retry.findViewById(R.id.intro_ok).performClick();
            Login third = Robolectric.buildActivity(Login.class, shadowOf(retry).getNextStartedActivity()).setup().get();
            // Login now holds the retried code, not the refused one, and it is refused the same
            // way.
            assertEquals("987654321", third.activeCode);
            network.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Intro.class.getName(), shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Closed in finally so that a failing assertion still shuts the server.
            server.close();
        }
    }
}
