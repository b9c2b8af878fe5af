package o4;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import d4.h0_2;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 mapping track selector (o4.e_2): only its mapped
 * track info {@link a_2} is used, which hands on to the real MappingTrackSelector.MappedTrackInfo.
 */
public final class e_2 {

    private e_2() {
    }

    /** Mapped track info, under the short names and (for the live-TV screen) the real ones. */
    public static final class a_2 {

        private final MappingTrackSelector.MappedTrackInfo info;

        a_2(MappingTrackSelector.MappedTrackInfo info) {
            this.info = info;
        }

        public int c() {
            return getRendererCount();
        }

        public h0_2 f(int rendererIndex) {
            return new h0_2(getTrackGroups(rendererIndex));
        }

        public int e(int rendererIndex) {
            return getRendererType(rendererIndex);
        }

        public int h(int trackType) {
            return getTypeSupport(trackType);
        }

        public int getRendererCount() {
            return info.getRendererCount();
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return info.getTrackGroups(rendererIndex);
        }

        public int getRendererType(int rendererIndex) {
            return info.getRendererType(rendererIndex);
        }

        /** Support of the renderers of a track type (0: no tracks of that type). */
        public int getTypeSupport(int trackType) {
            return info.getTypeSupport(trackType);
        }
    }
}
