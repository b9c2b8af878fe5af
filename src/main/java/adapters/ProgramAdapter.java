/*
 * Binds each guide entry: the title, a "begin - end" time string, the progress value, and a
 * background chosen by isCurrent.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draritor.R;

import java.util.ArrayList;

import models.ProgramEntry;

/** The playing channel's programme guide (layout db_epg); the programme on air is marked. */
public class ProgramAdapter extends RowAdapter<ProgramEntry> {

    public ProgramAdapter(Context context, int layout, ArrayList<ProgramEntry> programs) {
        super(context, layout, programs);
    }

    @Override
    void bind(View row, ProgramEntry program) {
        ((TextView) row.findViewById(R.id.epg_title)).setText(program.getTitle());
        ((TextView) row.findViewById(R.id.epg_time)).setText(program.getBegin() + " - " + program.getEnd());
        ((ProgressBar) row.findViewById(R.id.epg_progress)).setProgress(program.getProgress());
        // The background is set on both branches, so a reused row that showed the current
        // programme loses its highlight when it is bound to another programme.
        row.setBackgroundResource(program.isCurrent() ? R.color.epg_current : android.R.color.transparent);
    }
}
