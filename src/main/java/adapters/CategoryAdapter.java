/*
 * Shows one genre per row: RowAdapter inflates or reuses the row, then calls bind, which writes
 * the genre's name into the category_name text view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import models.Genre;

/** The list of bouquets: each row shows the bouquet's name. */
public class CategoryAdapter extends RowAdapter<Genre> {
    public CategoryAdapter(Context context, int layout, ArrayList<Genre> genres) {
        super(context, layout, genres);
    }

    @Override
    void bind(View row, Genre genre) {
        ((TextView) row.findViewById(R.id.category_name)).setText(genre.getName());
    }
}
