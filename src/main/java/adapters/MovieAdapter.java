package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import l5.t_2;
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
        t_2.p(getContext()).k(movie.getLogo()).f(R.drawable.logo).e(row.findViewById(R.id.row_movie_logo), new l5.e_2() {
            @Override
            public void a() {}
            @Override
            public void b() {}
        });
    }
}
