/*
 * Exposes this package's maps-receive permission name as a string constant.
 */
package pods.o2o.com;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="pods.o2o.com.permission.MAPS_RECEIVE";
    }
}
