/*
 * Builds a track-choice dialog for one renderer. The selector's mapped track info is turned into
 * Tracks.Group entries, and a TrackSelectionView is seeded with the renderer's disabled flag and
 * current overrides. The OK button writes the view's state back into the selector. The caller gets
 * both the dialog and the view.
 */
package helpers;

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
 * The players' track dialog: ExoPlayer's TrackSelectionView for one renderer in a platform AlertDialog, whose OK
 * applies the choice (overrides, or the renderer disabled) to the track selector. ExoPlayer's own
 * TrackSelectionDialogBuilder picks AndroidX's AlertDialog when it is on the classpath, which needs an AppCompat
 * theme that these screens don't have.
 */
public final class TrackDialog {

    private TrackDialog() {
    }

    public static Pair<AlertDialog, TrackSelectionView> getDialog(Activity activity, CharSequence title,
            final DefaultTrackSelector trackSelector, final int rendererIndex) {
        // getCurrentMappedTrackInfo has no value until the selector has mapped tracks, so this
        // must only be called once the player has prepared its media.
        final MappingTrackSelector.MappedTrackInfo info = trackSelector.getCurrentMappedTrackInfo();
        TrackGroupArray groups = info.getTrackGroups(rendererIndex);
        List<Tracks.Group> trackGroups = new ArrayList<>();
        for (int g = 0; g < groups.length; g++) {
            // Support levels are copied track by track so the view can mark tracks this renderer
            // cannot play.
            int[] support = new int[groups.get(g).length];
            for (int t = 0; t < support.length; t++) {
                support[t] = info.getTrackSupport(rendererIndex, g, t);
            }
            // Passing false leaves out tracks that exceed the renderer's capabilities when asking
            // whether the group can switch adaptively.
            boolean adaptive = info.getAdaptiveSupport(rendererIndex, g, false) != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED;
            // The selected flags are all false; the view shows the current choice from the
            // overrides passed to init, not from these groups.
            trackGroups.add(new Tracks.Group(groups.get(g), adaptive, support, new boolean[support.length]));
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        final TrackSelectionView view = new TrackSelectionView(activity);
        view.init(trackGroups, parameters.getRendererDisabled(rendererIndex),
                TrackSelectionView.filterOverrides(parameters.overrides, trackGroups, false), null, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(view)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Clearing every override of this renderer's track type before adding the
                    // view's means a new choice replaces the old one rather than merging with it.
                    DefaultTrackSelector.Parameters.Builder builder = trackSelector.buildUponParameters()
                            .setRendererDisabled(rendererIndex, view.getIsDisabled())
                            .clearOverridesOfType(info.getRendererType(rendererIndex));
                    for (TrackSelectionOverride override : view.getOverrides().values()) {
                        builder.addOverride(override);
                    }
                    // Setting the parameters makes the selector choose tracks again for the media
                    // already playing.
                    trackSelector.setParameters(builder);
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        // The view is returned beside the dialog so a caller can adjust it before showing the
        // dialog.
        return Pair.create(dialog, view);
    }
}
