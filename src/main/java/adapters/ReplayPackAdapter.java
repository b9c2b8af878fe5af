package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import models.ReplayEntry;

/** The replay days: layout db_epg_replay_pack is one TextView, which shows each day's date. */
public class ReplayPackAdapter extends ArrayAdapter<ReplayEntry> {

    public ReplayPackAdapter(Context context, int layout, ArrayList<ReplayEntry> days) {
        super(context, layout, days);
    }
}
