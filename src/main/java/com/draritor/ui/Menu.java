/*
 * The main menu screen, reached from an earlier screen through an Intent whose extras carry the
 * user's code and device details. onCreate reads those extras into static fields and turns stored
 * preference strings into icon addresses, which loadMenuIcons hands to Glide. It also starts a
 * one-second clock tick and wires five tiles for clicks and focus. Four tiles open their screens
 * only while serverOk equals "true", and each open method forwards its own subset of the stored
 * extras. Back presses go through a three-second double-press window before an exit dialog
 * appears.
 */
package com.draritor.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draritor.R;
import com.draritor.Global;
import com.draritor.DB_List_epg_player_exo;
import com.draritor.Login;
import com.draritor.Movies_categories;
import com.draritor.Settings2;
import helpers.BackgroundLoader;
import helpers.ServerChecker;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Full-screen launcher menu. Fields are filled in onCreate and read later by the click handlers,
 * the open methods and onResume.
 */
public class Menu extends Activity {

    /**
     * Held as a String rather than a boolean, so every gate compares it with equals("true"), and
     * any other text counts as unavailable.
     */
    public String serverOk = "false";
    SharedPreferences prefs;
    SharedPreferences defaultPrefs;
    /**
     * These six are static, so they are shared by every instance of this class and outlive a
     * single instance until the process ends; the open methods forward them as Intent extras.
     */
    static String activeCode;
    static String serial;
    static String model;
    static String msg;
    static String userId;
    static String packId;
    int sdkVersion;
    String globalKey;
    String globalIv;
    TextView timeText;
    Runnable clockTask;
    SimpleDateFormat timeFormat;
    Animation zoomOutAnimation;
    Animation zoomInAnimation;
    ImageView settingsImage;
    ImageView vodImage;
    ImageView iptvImage;
    ImageView audioImage;
    ImageView eventsImage;
    String audioIconUrl;
    String iptvIconUrl;
    String eventsIconUrl;
    String settingsIconUrl;
    String vodIconUrl;
    /**
     * True only inside the three-second window after a first Back press; onKeyDown reads it to
     * choose between showing the toast and showing the exit dialog.
     */
    boolean backPressed = false;
    Global appGlobal;
    /**
     * Created in onCreate on the main thread, so clockTask runs on the UI thread and may touch
     * timeText directly.
     */
    Handler handler;
    /**
     * Last value read from default preferences in onResume; only "1" shows the clock row.
     */
    String timeListValue;
    LinearLayout mainLayout;
    LinearLayout timeLayout;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the flag
        // changes come ahead of inflating the layout.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the display from sleeping for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.menu);

        CoordinatorLayout rootLayout = findViewById(R.id.main_layout);
        BackgroundLoader.load(getBaseContext(),
               "http://media.example:2022/apk/app/bg.jpg",
                rootLayout);

        // The cast requires the application class to be Global, which supplies the key and IV used
        // below to decrypt the icon addresses.
        appGlobal = (Global) this.getApplicationContext();
        globalKey = appGlobal.getKey();
        globalIv = appGlobal.getIv();
        mainLayout = findViewById(R.id.main);
        LinearLayout settingsLayout = findViewById(R.id.lin_settings);
        LinearLayout audioLayout = findViewById(R.id.lin_audio);
        LinearLayout iptvLayout = findViewById(R.id.lin_iptv);
        LinearLayout vodLayout = findViewById(R.id.lin_vod);
        LinearLayout eventsLayout = findViewById(R.id.lin_events);
        settingsImage = findViewById(R.id.image_settings);
        vodImage = findViewById(R.id.image_vod);
        iptvImage = findViewById(R.id.image_iptv);
        audioImage = findViewById(R.id.image_audio);
        eventsImage = findViewById(R.id.image_event);
        timeLayout = findViewById(R.id.lin_time);
        zoomInAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
        zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out);


        // Gives the IPTV tile the starting focus and plays its zoom-in once by hand, because its
        // focus listener is registered further down and does not fire for this first focus.
        iptvLayout.requestFocus();
        iptvLayout.startAnimation(zoomInAnimation);




        try {
            int versionCode = getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Private preference file holding the SERVER_OK flag and the encoded icon entries read
        // below.
        prefs = getSharedPreferences("MyPrefsNew", 0);
        // Read at creation, then set again by the ServerChecker below; only the exact string "true"
        // enables the VOD, IPTV, audio and events tiles, while Settings always opens.
        serverOk = prefs.getString("SERVER_OK", "false");
        // Default preferences are kept in a field because onResume reads the time_list setting
        // from them on every resume.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        new ServerChecker(Menu.this);
        Intent i = getIntent();
        // getExtras() is dereferenced without a check, so the launching Intent must carry extras;
        // missing individual keys just leave the matching field null.
        activeCode = i.getExtras().getString("ACTIVECODE");
        userId = i.getExtras().getString("UID");
        serial = i.getExtras().getString("SERIAL");
        model = i.getExtras().getString("MODEL");
        msg = i.getExtras().getString("MSG");
        packId = i.getExtras().getString("PACK_ID");
        timeText = findViewById(R.id.menu_time);
        try {
            // Each icon entry uses its own key name as the default, then goes through decode and
            // decrypt with the shared key and IV. An UnsupportedEncodingException skips the rest
            // of the block, so later icons, in the order audio, settings, vod, iptv, events, keep
            // null addresses.
            String audioIcon = prefs.getString("l_audio", "l_audio");
            audioIcon = appGlobal.decode(audioIcon);
            audioIconUrl = Global.decrypt(audioIcon, globalKey, globalIv);
            String settingsIcon = prefs.getString("l_settings", "l_settings");
            settingsIcon = appGlobal.decode(settingsIcon);
            settingsIconUrl = Global.decrypt(settingsIcon, globalKey, globalIv);
            String vodIcon = prefs.getString("l_vod", "l_vod");
            vodIcon = appGlobal.decode(vodIcon);
            vodIconUrl = Global.decrypt(vodIcon, globalKey, globalIv);
            String iptvIcon = prefs.getString("l_iptv", "l_iptv");
            iptvIcon = appGlobal.decode(iptvIcon);
            iptvIconUrl = Global.decrypt(iptvIcon, globalKey, globalIv);
            String eventsIcon = prefs.getString("l_events", "l_events");
            eventsIcon = appGlobal.decode(eventsIcon);
            eventsIconUrl = Global.decrypt(eventsIcon, globalKey, globalIv);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Called only after the try block so every address that could be decrypted is already set;
        // Glide shows the logo placeholder while each image loads.
        loadMenuIcons();
        float density = getResources().getDisplayMetrics().density;
        int screenLayout = getResources().getConfiguration().screenLayout;
        sdkVersion = Build.VERSION.SDK_INT;
        handler = new Handler();
        // Re-posts itself 1000 ms after each run, so the HH:mm text is refreshed every second and
        // a minute change shows within about a second; a new formatter is built on every tick.
        clockTask = new Runnable() {
            @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
            @Override
            public void run() {
                timeFormat = new SimpleDateFormat("HH:mm");
                timeText.setText(timeFormat.format(new Date()) + "");
                handler.postDelayed(clockTask, 1000);
            }
        };
        // The first run is direct, so the time is filled in right away instead of a second later.
        clockTask.run();

        int currentapiVersion = sdkVersion;
        // The runtime check applies only from API 23 (M), where dangerous permissions are granted
        // at run time; older versions grant them at install.
        if (currentapiVersion >= Build.VERSION_CODES.M) {
            if (!hasStoragePermission()) {
                requestStoragePermission();
            }
        }
        // Settings is the only tile with no serverOk check, so it opens even when the server flag
        // is not "true".
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        vodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, so a later change to serverOk takes effect
                // without re-registering the listener.
                if (serverOk.equals("true")) {
                    openVod();
                }
            }
        });
        iptvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverOk.equals("true")) {
                    openPlayerIptv();
                }

            }
        });
        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverOk.equals("true")) {
                    openAudio();
                }
            }
        });
        eventsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serverOk.equals("true")) {
                    openEvents();
                }
            }
        });

        // All five focus listeners share the same two Animation objects, so the tile gaining focus
        // zooms in while the tile losing it zooms out.
        settingsLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    settingsLayout.startAnimation(zoomInAnimation);
                } else {
                    settingsLayout.startAnimation(zoomOutAnimation);
                }
            }
        });
        vodLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    vodLayout.startAnimation(zoomInAnimation);
                } else {
                    vodLayout.startAnimation(zoomOutAnimation);
                }
            }
        });
        iptvLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    iptvLayout.startAnimation(zoomInAnimation);
                } else {
                    iptvLayout.startAnimation(zoomOutAnimation);
                }
            }
        });
        audioLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    audioLayout.startAnimation(zoomInAnimation);
                } else {
                    audioLayout.startAnimation(zoomOutAnimation);
                }
            }
        });
        eventsLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    eventsLayout.startAnimation(zoomInAnimation);
                } else {
                    eventsLayout.startAnimation(zoomOutAnimation);
                }
            }
        });

    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is currently granted to this app.
     */
    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(Menu.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made; otherwise the system dialog is requested with request code 1, which
     * onRequestPermissionsResult matches.
     */
    private void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Menu.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(Menu.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(Menu.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, which happens when the request is interrupted, falls into
        // the denied message; the outcome is only logged and changes no state.
        if (requestCode == 1) {
            Log.e("value", grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? "Permission Granted, Now you can use local drive ." : "Permission Denied, You cannot use local drive .");
        }
    }

    /**
     * Each tile image is loaded separately with the logo as placeholder and DiskCacheStrategy.ALL,
     * which lets Glide cache both the original and the resized images.
     */
    private void loadMenuIcons() {
        Glide.with(getBaseContext())
                .load(settingsIconUrl)
                .placeholder(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(settingsImage);
        Glide.with(getBaseContext())
                .load(vodIconUrl)
                .placeholder(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(vodImage);
        Glide.with(getBaseContext())
                .load(iptvIconUrl)
                .placeholder(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iptvImage);
        Glide.with(getBaseContext())
                .load(audioIconUrl)
                .placeholder(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(audioImage);
        Glide.with(getBaseContext())
                .load(eventsIconUrl)
                .placeholder(R.drawable.logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(eventsImage);
    }

    /**
     * Forwards the user, device and pack extras to the movie categories screen; like the other
     * open methods, it runs only after onCreate has filled the static fields.
     */
    public void openVod() {
        Intent intent = new Intent(this, Movies_categories.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", userId);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("MSG", msg);
        intent.putExtra("PACK_ID", packId);
        startActivity(intent);
    }

    public void openSettings() {
        Intent intent = new Intent(this, Settings2.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", userId);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("MSG", msg);
        // Adds an extra named HR, whose value comes from Login.server with the path "/api.php";
        // this method is the only one that sends it.
        intent.putExtra("HR", Login.server(this, "/api.php"));
        startActivity(intent);
    }

    /**
     * Forwards the same extras as openVod except PACK_ID.
     */
    public void openPlayerIptv() {
        Intent intent = new Intent(this, DB_List_epg_player_exo.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", userId);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("MSG", msg);
        startActivity(intent);
    }

    public void openAudio() {
        Intent intent = new Intent(this, Audio.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", userId);
        intent.putExtra("SERIAL", serial);
        intent.putExtra("MODEL", model);
        intent.putExtra("MSG", msg);
        intent.putExtra("PACK_ID", packId);
        startActivity(intent);
    }

    /**
     * Sends only ACTIVECODE and UID, the smallest set of the five open methods.
     */
    public void openEvents() {
        Intent intent = new Intent(this, Events.class);
        intent.putExtra("ACTIVECODE", activeCode);
        intent.putExtra("UID", userId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Ends the whole app process when this screen is destroyed, taking the static fields and
        // every other activity of the process with it.
        android.os.Process.killProcess(android.os.Process.myPid());
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Example: Back at 0 s shows the toast, and Back again at 2 s opens the dialog. Back
            // at 0 s and again at 4 s shows the toast twice, because the posted reset cleared the
            // flag at 3 s.
            if (!backPressed) {
                Toast.makeText(getBaseContext(), getResources().getString(R.string.press_back_again_to_return), Toast.LENGTH_LONG).show();
                backPressed = true;
                // The reset is posted on mainLayout's message queue, so it runs on the UI thread
                // 3000 ms after the first press.
                mainLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressed = false;
                    }
                }, 3000);
            } else {
                showExitDialog();
            }
        }
        // Returns false for every key, including Back, so this method reports no key as handled.
        return false;
    }

    /**
     * The dialog cannot be cancelled, so Back or a touch outside does not close it; only Confirm
     * or Cancel does, and Cancel just closes it.
     */
    public void showExitDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Menu.this);
        builder.setMessage(getResources().getString(R.string.Choose_slider_java_do_you_want_exit)).setCancelable(false).setPositiveButton(getResources().getString(R.string.Choose_slider_java_confirm), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                final Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                // Starts the home screen before finishing this task, so the user lands on the
                // launcher instead of an earlier screen of this app.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // finishAffinity exists only from API 16, so versions 15 and below fall back to
                // finish(), which closes this activity alone.
                if (sdkVersion <= 15) {
                    finish();
                } else {
                    finishAffinity();
                }
            }
        }).setNegativeButton(getResources().getString(R.string.Choose_slider_java_cancel), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {

            }
        });
        final AlertDialog alert = builder.create();
        // Focus is moved to the Confirm button once the dialog is shown, because its buttons do
        // not exist before then; a D-pad user can confirm right away.
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert.getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
            }
        });
        alert.show();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each resume, so a time_list change made while away takes effect on return;
        // any value other than "1", including the default "0", hides the clock row.
        timeListValue = defaultPrefs.getString("time_list", "0");
        if (timeListValue.equals("1")) {
            timeLayout.setVisibility(View.VISIBLE);
        } else{
            timeLayout.setVisibility(View.GONE);
        }
    }
}
