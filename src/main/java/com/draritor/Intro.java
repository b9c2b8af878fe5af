/*
 * Saves the trimmed activation code and the device id under MyPrefsNew for Login, which reads both
 * keys back and returns here when either one is missing.
 */
package com.draritor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Takes the activation code, stores it with the device id (MyPrefsNew ACTIVECODE_SHARE, UID_SHARE), then opens Login. */
public class Intro extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		EditText code = findViewById(R.id.intro_code);
		findViewById(R.id.intro_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A blank or whitespace-only code is ignored and the screen stays open; only
				// non-blank input is stored and moves on to Login.
				if (code.getText().toString().trim().isEmpty()) {
					return;
				}
				// commit writes synchronously, so both values are already stored when Login reads
				// them in its onCreate.
				getSharedPreferences("MyPrefsNew", 0).edit()
						.putString("ACTIVECODE_SHARE", code.getText().toString().trim())
						.putString("UID_SHARE", ((Global) getApplicationContext()).deviceId()).commit();
				startActivity(new Intent(Intro.this, Login.class));
				finish();
			}
		});
	}
}
