/*
 * Backs a RecyclerView of genre names. onCreateViewHolder inflates row_genres into a Holder,
 * onBindViewHolder sets the name and a click listener, and getItemCount sizes the list from the
 * categories list the caller passed in. That list is held as given, not copied, so the caller's
 * later changes show only after a notify call on this adapter.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draritor.R;

import java.util.ArrayList;

import models.Category;

/** The horizontal genre bar: one row_genres per Category; a click tells the listener the entry's id and name. */
public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.Holder> {

    public interface GenreClickListener {
        void onGenreClick(View view, int position, String id, String name);
    }

    private final ArrayList<Category> categories;
    private final Context context;
    private final GenreClickListener listener;

    public GenreAdapter(ArrayList<Category> categories, Context context, GenreClickListener listener) {
        this.categories = categories;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Holder looks up genre_name once per inflated view, so binding a reused row needs no
     * findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.genre_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.row_genres, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Category category = categories.get(position);
        holder.name.setText(category.getName());
        // The position is read when the click happens rather than at bind, so it still matches
        // after items move; the id and name come from the category bound here.
        holder.itemView.setOnClickListener(v -> listener.onGenreClick(v, holder.getAdapterPosition(),
                category.getId(), category.getName()));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
