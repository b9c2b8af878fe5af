package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draritor.R;

import java.util.ArrayList;

import models.SeriesItem;

/**
 * Series_classic_'s category list (row_series_categories), series grid and season list (row_series_):
 * the name of each entry, and its logo where the row has a picture.
 */
public class SeriesAdapter extends RowAdapter<SeriesItem> {
    public SeriesAdapter(Context context, int layout, ArrayList<SeriesItem> items) {
        super(context, layout, items);
    }

    @Override
    void bind(View row, SeriesItem item) {
        ((TextView) row.findViewById(R.id.series_name)).setText(item.getName());
        ImageView logo = row.findViewById(R.id.series_logo);
        if (logo != null) {
            Glide.with(getContext()).load(item.getLogo()).placeholder(R.drawable.logo2).into(logo);
        }
    }
}
