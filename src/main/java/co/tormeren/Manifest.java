/*
 * Holds the C2D message permission name as a string constant.
 */
package co.tormeren;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tormeren.permission.C2D_MESSAGE";
    }
}
