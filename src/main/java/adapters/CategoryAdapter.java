package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import models.Genre;

/** The list of bouquets: each row shows the bouquet's name. */
public class CategoryAdapter extends ArrayAdapter<Genre> {
    private final int layout;

    public CategoryAdapter(Context context, int layout, ArrayList<Genre> genres) {
        super(context, layout, genres);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        ((TextView) view.findViewById(R.id.category_name)).setText(getItem(position).getName());
        return view;
    }
}
