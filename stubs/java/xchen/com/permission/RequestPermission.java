/*
 * Stand-in for the xchen permission helper library, which no registry serves: it asks the system
 * which of the given runtime permissions the app lacks. Member names are those the app calls.
 */
package xchen.com.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * a(context), then c(permissions), then d(): the permissions of c() not granted to the app.
 */
public class RequestPermission {
    private Context context;
    private String[] permissions = new String[0];

    public RequestPermission a(Context context) {
        this.context = context;
        return this;
    }

    public RequestPermission c(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public List<String> d() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (context == null || context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
