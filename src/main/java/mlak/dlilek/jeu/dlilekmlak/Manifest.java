/*
 * Declares one permission-name string constant, C2D_MESSAGE, under a nested permission class.
 */
package mlak.dlilek.jeu.dlilekmlak;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "ndroid.app.dlilekmlak.permission.C2D_MESSAGE";
    }
}
