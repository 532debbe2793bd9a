/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package dan.food.urdurecipes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "dan.food.urdurecipes.permission.C2D_MESSAGE";
    }
}
