package adapters;

import android.content.Context;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draritor.R;

import java.util.ArrayList;

import models.ChannelEntry;

/**
 * The live screen's channel rows (layout db_c_iptv): logo, name, current programme with its times
 * and progress, next programme, favourite / lock / replay icons. Its filter keeps the channels with a
 * word of the name that starts with the query, in the screen's own list, so that a row's position is
 * that channel's position there; an empty query brings the whole group back.
 */
public class FilterableChannelAdapter extends RowAdapter<ChannelEntry> {

    /** The whole group and the rows it was last filtered to: the screen filters each query through a new adapter over one list. */
    private static ArrayList<ChannelEntry> group = new ArrayList<>(), shown = new ArrayList<>();
    private final ArrayList<ChannelEntry> channels;

    public FilterableChannelAdapter(Context context, int layout, ArrayList<ChannelEntry> channels) {
        super(context, layout, channels);
        this.channels = channels;
    }

    /** The screen empties the list through its adapter before it loads channels: the next filter starts from those. */
    @Override
    public void clear() {
        super.clear();
        shown = null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                if (!channels.equals(shown)) {
                    group = new ArrayList<>(channels);
                }
                String prefix = query == null ? "" : query.toString().toLowerCase();
                ArrayList<ChannelEntry> matches = new ArrayList<>();
                for (ChannelEntry channel : group) {
                    if ((" " + channel.toString().toLowerCase()).contains(" " + prefix)) {
                        matches.add(channel);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                channels.clear();
                channels.addAll((ArrayList<ChannelEntry>) results.values);
                shown = new ArrayList<>(channels);
                notifyDataSetChanged();
            }
        };
    }

    @Override
    void bind(View row, ChannelEntry channel) {
        ((TextView) row.findViewById(R.id.channel_name)).setText(channel.getName());
        ((TextView) row.findViewById(R.id.channel_now)).setText(channel.getCurrentEpg() == null ? ""
                : channel.getCurrentTimeStart() + " - " + channel.getCurrentTimeEnd() + "  " + channel.getCurrentEpg());
        ((TextView) row.findViewById(R.id.channel_next)).setText(channel.getNextEpg() == null ? ""
                : channel.getNextTimeStart() + " - " + channel.getNextTimeEnd() + "  " + channel.getNextEpg());
        ((ProgressBar) row.findViewById(R.id.channel_progress)).setProgress(channel.getProgress());
        ((ImageView) row.findViewById(R.id.channel_favorite)).setImageResource(channel.getFavoriteIcon());
        ((ImageView) row.findViewById(R.id.channel_lock)).setImageResource(channel.getLockIcon());
        ((ImageView) row.findViewById(R.id.channel_replay)).setImageResource(channel.getReplayIcon());
        Glide.with(getContext()).load(channel.getLogo()).placeholder(R.drawable.logo).into((ImageView) row.findViewById(R.id.channel_logo));
    }
}
