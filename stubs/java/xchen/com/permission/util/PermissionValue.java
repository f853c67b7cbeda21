/*
 * Stand-in for the xchen permission helper library, which no registry serves: groups of runtime
 * permissions. Member names are those the app calls.
 */
package xchen.com.permission.util;

import android.Manifest;

/**
 * a: the location group; d() gives its permissions.
 */
public class PermissionValue {
    public static final Group a = new Group(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);

    public static class Group {
        private final String[] permissions;

        Group(String... permissions) {
            this.permissions = permissions;
        }

        public String[] d() {
            return permissions.clone();
        }
    }
}
