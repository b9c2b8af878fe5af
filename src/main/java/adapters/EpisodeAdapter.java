package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import models.EpisodeItem;

/** Series_classic_'s episode list (row_episode): name, watched badge and watched percentage. */
public class EpisodeAdapter extends ArrayAdapter<EpisodeItem> {
    public EpisodeAdapter(Context context, int layout, ArrayList<EpisodeItem> items) {
        super(context, layout, R.id.episode_name, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        EpisodeItem item = getItem(position);
        ((TextView) view.findViewById(R.id.episode_name)).setText(item.getName());
        ((ImageView) view.findViewById(R.id.episode_watched)).setImageResource(item.getWatchedIcon());
        ((ProgressBar) view.findViewById(R.id.episode_progress)).setProgress(item.getProgress());
        return view;
    }
}
