/*
 * Exercises the settings screen the way a user reaches it. Each test starts an activation the
 * local IptvServer accepts, builds the menu, clicks its settings tile, and builds Settings2 from
 * the intent that click started. A grid item is chosen by clicking its position, and the dialog it
 * opens is read through ShadowAlertDialog. Answers are typed into the dialog's EditText children
 * and confirmed with the positive button, which also idles the main looper. Results are checked in
 * both the "MyPrefsNew" file and the default shared preferences. The app's network tasks wait in a
 * paused executor until a test runs them, and the server is closed after each test.
 */
package com.draritor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritor.ui.Menu;
import com.draritor.ui.MenuTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import server.IptvServer;

/** Settings2 as the menu's Settings tile opens it behind an accepted activation, each item doing its job. */
@RunWith(RobolectricTestRunner.class)
public class Settings2Test {
    final Global app = (Global) RuntimeEnvironment.getApplication();
    /**
     * Collects the app's AsyncTask work once MenuTest.activated installs it, and nothing in it
     * runs until runAll, so a test decides when server answers arrive.
     */
    final PausedExecutorService network = new PausedExecutorService();
    IptvServer server;
    SharedPreferences prefs;
    Settings2 settings;

    @Before
    public void openedFromTheMenu() throws Exception {
        server = MenuTest.activated(app, network);
        prefs = app.getSharedPreferences("MyPrefsNew", 0);
        Menu menu = Robolectric.buildActivity(Menu.class, Activated.extras(app, Menu.class, "102")).setup().get();
        menu.findViewById(R.id.lin_settings).performClick();
        settings = Robolectric.buildActivity(Settings2.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    @After
    public void stop() {
        MenuTest.stop(server);
    }

    /**
     * Position and id are both the item index. getLatestAlertDialog returns the last dialog shown
     * anywhere, so the result is this item's dialog only if the item opens one.
     */
    AlertDialog choose(int item) {
        settings.gridView.performItemClick(null, item, item);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the texts into the dialog's fields and presses its positive button. */
    void answer(AlertDialog dialog, String... texts) {
        // Expects the dialog's custom view to be a LinearLayout whose first children are EditTexts
        // in the order of texts. Fields beyond texts.length are left as they are.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        for (int i = 0; i < texts.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(texts[i]);
        }
        yes(dialog);
    }

    void yes(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs work the click posted to the main looper, such as a follow-up dialog or a
        // stored preference, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void languageChoiceIsStored() {
        // Item 2 of the language list is expected to be stored as index "2" in the default
        // preferences, as "fr" under LANGUAGE, and as the fr_TN locale on the activity.
        shadowOf(choose(0)).clickOnItem(2);
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(app).getString("language_list", null));
        assertEquals("fr", prefs.getString("LANGUAGE", null));
        assertEquals(new Locale("fr", "TN"), settings.getResources().getConfiguration().locale);
    }

    @Test
    public void passwordIsSetWithSecurityOnThenChangedWithTheOldOrTheMasterOneAndGuardsTurningSecurityOff() {
        // Item 1 of the security list turns security on, storing "1", and opens a dialog asking
        // for the new password twice.
        shadowOf(choose(1)).clickOnItem(1);
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(app).getString("security_list", null));
        answer(ShadowAlertDialog.getLatestAlertDialog(), "1234", "1234");
        assertEquals("1234", prefs.getString("STORAGE_PASSWORD", null));

        // The old password "0000" is wrong, so 1234 stays. "1234" is accepted and changes it to
        // 5678. The master key is accepted even though it is not the current password.
        answer(choose(2), "0000", "5555");
        assertEquals("1234", prefs.getString("STORAGE_PASSWORD", null));
        answer(choose(2), "1234", "5678");
        assertEquals("5678", prefs.getString("STORAGE_PASSWORD", null));
        answer(choose(2), app.getMasterKey(), "9999");
        assertEquals("9999", prefs.getString("STORAGE_PASSWORD", null));

        SharedPreferences security = PreferenceManager.getDefaultSharedPreferences(app);
        // Turning security off (item 0) asks for the password. "1234" is no longer current, so the
        // list stays "1". The current "9999" switches it to "0".
        shadowOf(choose(1)).clickOnItem(0);
        answer(ShadowAlertDialog.getLatestAlertDialog(), "1234");
        assertEquals("1", security.getString("security_list", null));
        shadowOf(choose(1)).clickOnItem(0);
        answer(ShadowAlertDialog.getLatestAlertDialog(), "9999");
        assertEquals("0", security.getString("security_list", null));
    }

    @Test
    public void changeCodeTellsTheServerAndReturnsToIntro() {
        // Confirming item 4 removes both activation keys and starts Intro at once. The server's
        // reply toast appears only after runAll sends the held request and idle delivers its
        // answer.
        yes(choose(4));
        assertFalse(prefs.contains("ACTIVECODE_SHARE") || prefs.contains("UID_SHARE"));
        assertEquals(Intro.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        network.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The code " + Activated.CODE + " is released from this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forceUpdateClearsTheDataAndReturnsToLogin() throws Exception {
        // Seeds a file and a HASH value so the test can show that force update (item 5) empties
        // the files directory and resets HASH to "".
        new File(app.getFilesDir(), "movie.json").createNewFile();
        prefs.edit().putString("HASH", "5f2a").commit();
        yes(choose(5));
        assertEquals(0, app.getFilesDir().list().length);
        assertEquals("", prefs.getString("HASH", null));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void versionTileShowsTheAppsVersion() {
        // Builds tile 7 straight from the adapter, with no click, and reads its value field.
        View tile = settings.adapter.getView(7, null, settings.gridView);
        assertEquals("1.0", ((TextView) tile.findViewById(R.id.settings_value)).getText().toString());
    }

    @Test
    public void deviceInfoListsTheDevice() {
        // Expects the device-info dialog to list 14 lines. The first begins with the UID from
        // Activated and the second with Build.MODEL.
        CharSequence[] lines = shadowOf(choose(6)).getItems();
        assertEquals(14, lines.length);
        assertArrayEquals(new String[]{"MAC Address: " + Activated.UID, "MODEL: " + Build.MODEL},
                new String[]{lines[0].toString(), lines[1].toString()});
    }
}
