package o4;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Pair;

import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.ui.TrackSelectionView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 track selector (o4.c_2): the real
 * DefaultTrackSelector, with its parameters {@link d_2} and their builder {@link e_2}, and the track
 * dialog that ExoPlayer 2's TrackSelectionView once made ({@link #getDialog}).
 */
@SuppressWarnings("deprecation")
public class c_2 extends DefaultTrackSelector {

    /** The selector's parameters (made by {@link e_2#a}). */
    public static final class d_2 {

        final Parameters parameters;

        d_2(Parameters parameters) {
            this.parameters = parameters;
        }
    }

    /** Builds {@link d_2}. */
    public static final class e_2 {

        private final Parameters.Builder builder = new Parameters.Builder();

        public d_2 a() {
            return new d_2(builder.build());
        }
    }

    public c_2(a_2.a_3 trackSelectionFactory) {
        super(Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory);
    }

    /** Sets the parameters. */
    public void K(d_2 parameters) {
        setParameters(parameters.parameters);
    }

    /** The current mapped track info, or null before tracks are known. */
    public o4.e_2.a_2 g() {
        MappingTrackSelector.MappedTrackInfo info = getCurrentMappedTrackInfo();
        return info == null ? null : new o4.e_2.a_2(info);
    }

    /** {@link #g()} under the live-TV screen's name. */
    public o4.e_2.a_2 getTrackInfo() {
        return g();
    }

    /**
     * A dialog choosing the tracks of one renderer: the real TrackSelectionView in an AlertDialog
     * whose OK applies its choice (overrides, or the renderer disabled) to the selector.
     */
    public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title,
            final c_2 trackSelector, final int rendererIndex) {
        final MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray groups = info.getTrackGroups(rendererIndex);
        List<Tracks.Group> trackGroups = new ArrayList<>();
        for (int g = 0; g < groups.length; g++) {
            int[] support = new int[groups.get(g).length];
            for (int t = 0; t < support.length; t++) {
                support[t] = info.getTrackSupport(rendererIndex, g, t);
            }
            boolean adaptive = info.getAdaptiveSupport(rendererIndex, g, false) != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED;
            trackGroups.add(new Tracks.Group(groups.get(g), adaptive, support, new boolean[support.length]));
        }
        Parameters parameters = trackSelector.getParameters();
        final TrackSelectionView view = new TrackSelectionView(activity);
        view.init(trackGroups, parameters.getRendererDisabled(rendererIndex),
                TrackSelectionView.filterOverrides(parameters.overrides, trackGroups, false), null, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    Parameters.Builder builder = trackSelector.buildUponParameters()
                            .setRendererDisabled(rendererIndex, view.getIsDisabled())
                            .clearOverridesOfType(info.getRendererType(rendererIndex));
                    for (TrackSelectionOverride override : view.getOverrides().values()) {
                        builder.addOverride(override);
                    }
                    trackSelector.setParameters(builder);
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        return Pair.create(dialog, view);
    }
}
