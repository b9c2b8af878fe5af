// Stand-in for the app's obfuscated image-load callback l5.e_2 (see README, Stand-ins): told by the Glide-backed
// l5.t_2 how a load ended.
package l5;

public interface e_2 {
    /** The image shows. */
    void a();

    /** The image failed to load. */
    void b();
}
