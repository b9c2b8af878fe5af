package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draritor.R;

import java.util.ArrayList;

import models.ChannelEntry;

/**
 * The live screen's channel rows (layout db_c_iptv): logo, name, current programme with its times
 * and progress, next programme, favourite / lock / replay icons. Its filter (ArrayAdapter's) matches
 * the words of the channel names.
 */
public class FilterableChannelAdapter extends RowAdapter<ChannelEntry> {

    public FilterableChannelAdapter(Context context, int layout, ArrayList<ChannelEntry> channels) {
        super(context, layout, channels);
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
