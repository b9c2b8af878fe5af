/*
 * Binds each replay row with its number and title, and with a "begin - end" time string.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import models.ReplayItem;

/** The replay programmes of a day (layout db_epg_replay): number, title and times. */
public class ReplayAdapter extends RowAdapter<ReplayItem> {

    public ReplayAdapter(Context context, int layout, ArrayList<ReplayItem> items) {
        super(context, layout, items);
    }

    /**
     * The number and the title are joined with nothing between them; for example, a number 3 and
     * the title News show as 3News, so any spacing must come from the item's values.
     */
    @Override
    void bind(View row, ReplayItem item) {
        ((TextView) row.findViewById(R.id.replay_title)).setText(item.getNumber() + item.getTitle());
        ((TextView) row.findViewById(R.id.replay_time)).setText(item.getBeginTime() + " - " + item.getEndTime());
    }
}
