package com.draritor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import server.IptvServer;

/**
 * The app's start, as the README's run: the launcher (Login) with no code opens Intro, the code entered there is
 * stored and Login sends it to the stand-in server, which refuses it: its message shows and the menu stays shut.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void firstStartTakesTheCodeAndShowsTheServersRefusal() throws Exception {
        Global app = (Global) RuntimeEnvironment.getApplication();
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        IptvServer server = IptvServer.start();
        try {
            SharedPreferences prefs = app.getSharedPreferences("MyPrefsNew", 0);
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
            network.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            String shown = ((TextView) second.findViewById(R.id.login_text)).getText().toString();
            System.out.println("Login screen shows: " + shown);
            assertEquals("This activation code is not valid.", shown);
            assertNull(shadowOf(second).getNextStartedActivity());
            assertFalse(second.isFinishing());
            assertFalse(prefs.contains("CHECK") || prefs.contains("SERVER_OK"));
        } finally {
            server.close();
        }
    }
}
