/*
 * Draws the settings tiles. getView inflates the given layout only when the list offers no view to
 * reuse, then writes the item's icon, label and value into it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import models.SettingsItem;

/** The settings grid's tiles: icon, title and value of each item in the row layout given. */
public class SettingsAdapter extends ArrayAdapter<SettingsItem> {
	private final int layout;

	public SettingsAdapter(Context context, int layout, ArrayList<SettingsItem> items) {
		super(context, layout, items);
		this.layout = layout;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A null row means no reused view is available. Reusing a non-null row avoids inflating a
		// new tile each time one scrolls into view.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		SettingsItem item = getItem(position);
		((ImageView) row.findViewById(R.id.settings_icon)).setImageResource(item.getIcon());
		((TextView) row.findViewById(R.id.settings_title)).setText(item.getLabel());
		((TextView) row.findViewById(R.id.settings_value)).setText(item.getValue());
		return row;
	}
}
