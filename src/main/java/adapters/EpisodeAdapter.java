/*
 * Binds each episode row: RowAdapter supplies the row and the item, and bind writes the name, the
 * watched icon resource and the progress value taken from the item.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import models.EpisodeItem;

/** Series_classic_'s episode list (row_episode): name, watched badge and watched percentage. */
public class EpisodeAdapter extends RowAdapter<EpisodeItem> {
    public EpisodeAdapter(Context context, int layout, ArrayList<EpisodeItem> items) {
        super(context, layout, items);
    }

    /**
     * Every field is set on each bind, because a reused row would otherwise keep the previous
     * episode's badge and progress.
     */
    @Override
    void bind(View row, EpisodeItem item) {
        ((TextView) row.findViewById(R.id.episode_name)).setText(item.getName());
        ((ImageView) row.findViewById(R.id.episode_watched)).setImageResource(item.getWatchedIcon());
        ((ProgressBar) row.findViewById(R.id.episode_progress)).setProgress(item.getProgress());
    }
}
