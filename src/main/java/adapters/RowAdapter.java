package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/** A list or grid adapter over the caller's list: inflates the row layout it is given and lets bind fill it. */
public abstract class RowAdapter<T> extends ArrayAdapter<T> {
    private final int layout;

    RowAdapter(Context context, int layout, List<T> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    abstract void bind(View row, T item);

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        bind(row, getItem(position));
        return row;
    }
}
