/*
 * Fills each movie cell: RowAdapter gives bind the row and the movie, bind sets the name and the
 * two badge icons, then Picasso loads the poster into the logo view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritor.Global;
import com.draritor.R;

import java.util.ArrayList;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import models.Movie;

/** The movie grid: each cell shows the poster, the name, the new badge and the watched icon. */
public class MovieAdapter extends RowAdapter<Movie> {
    public MovieAdapter(Context context, int layout, ArrayList<Movie> movies) {
        super(context, layout, movies);
    }

    @Override
    void bind(View row, Movie movie) {
        ((TextView) row.findViewById(R.id.row_movie_name)).setText(movie.getName());
        ((ImageView) row.findViewById(R.id.row_movie_new)).setImageResource(movie.getNewIcon());
        ((ImageView) row.findViewById(R.id.row_movie_watched)).setImageResource(movie.getWatchedIcon());
        // Global.poster turns an empty or blank logo into null, so Picasso shows the placeholder
        // instead of requesting a path that cannot load. Both callback methods are empty, so
        // success and failure alike leave the view as Picasso set it.
        Picasso.with(getContext()).load(Global.poster(movie.getLogo())).placeholder(R.drawable.logo).into(row.findViewById(R.id.row_movie_logo), new Callback() {
            @Override
            public void onSuccess() {}
            @Override
            public void onError() {}
        });
    }
}
