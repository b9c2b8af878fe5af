// Stand-in for the app's obfuscated JSON tree exception h5.f_2 (see README, Stand-ins): thrown by the Gson-backed
// h5 classes when the text is no JSON or the tree has not the shape asked for.
package h5;

public class f_2 extends RuntimeException {
    public f_2(String message) {
        super(message);
    }
}
