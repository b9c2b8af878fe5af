package com.draritor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Opened by the menu's Audio tile; nothing says what it shows beyond its title (the manifest's label). */
public class Audio extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getTitle());
        setContentView(title);
    }
}
