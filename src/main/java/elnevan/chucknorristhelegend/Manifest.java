/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package elnevan.chucknorristhelegend;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "elnevan.chucknorristhelegend.permission.C2D_MESSAGE";
    }
}
