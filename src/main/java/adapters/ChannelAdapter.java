/*
 * Fills each group row of the live screen. RowAdapter hands bind a fresh or reused row and the
 * item at that position, and bind sets the row's text, its three icons and its logo.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draritor.R;

import java.util.ArrayList;

import models.ChannelItem;

/** The live screen's group rows (layout db_b_iptv_home): logo, name, home, lock and switch icons. */
public class ChannelAdapter extends RowAdapter<ChannelItem> {

    public ChannelAdapter(Context context, int layout, ArrayList<ChannelItem> items) {
        super(context, layout, items);
    }

    @Override
    void bind(View row, ChannelItem item) {
        ((TextView) row.findViewById(R.id.group_name)).setText(item.getName());
        ((ImageView) row.findViewById(R.id.group_home)).setImageResource(item.getHomeIcon());
        ((ImageView) row.findViewById(R.id.group_lock)).setImageResource(item.getLockIcon());
        ((ImageView) row.findViewById(R.id.group_switch)).setImageResource(item.getSwitchIcon());
        // Glide loads the logo asynchronously and shows the placeholder until then, so a reused
        // row does not keep showing the previous group's logo while the new one loads.
        Glide.with(getContext()).load(item.getLogo()).placeholder(R.drawable.logo).into((ImageView) row.findViewById(R.id.group_logo));
    }
}
