/*
 * Builds a horizontal row in code: a weighted label that takes the free width and an open button
 * at the end. A tap on the button finds the hosting Activity by unwrapping the view's context and
 * hands it to PermissionManager. The manager's success or failure callback becomes one listener
 * call. Nothing happens when no Activity is found or no listener is set.
 */
package com.bralefen.main.explore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.base.permission.PermissionManager;
import com.kailin.yohoo.R;

/**
 * A row asking for the location permission ("开启定位"); a tap asks the system, and the listener
 * hears whether it was granted.
 */
public class LocationPermissionRequestView extends LinearLayout {

    public interface Listener {
        /**
         * @param other the city icon the request was for, if any
         * @param open  whether the permission is granted now
         */
        void requestLocationPermission(CityIconManager.CityIconBean other, boolean open);
    }

    /**
     * One manager per row, and each tap asks through it anew.
     */
    private final PermissionManager permissionManager = new PermissionManager();
    private Listener listener;

    /**
     * @param type where the row is shown (0: a list)
     */
    public LocationPermissionRequestView(Context context, int type) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp turned into pixels by the screen density, e.g. 36 px at density 3.0.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        text.setText(R.string.location_permission_request_text);
        // Width 0 with weight 1 lets the text take whatever width the button leaves.
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView button = new TextView(context);
        button.setId(R.id.location_permission_open);
        button.setText(R.string.location_permission_open);
        button.setTextColor(0xFFFF4081);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void request() {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        // Both callbacks pass null as the city icon, so listeners learn from this row only whether
        // the permission was granted.
        permissionManager.requestLocationPermissions(activity, new PermissionManager.PermissionRequstCallBack() {
            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.requestLocationPermission(null, true);
                }
            }

            @Override
            public void onFail() {
                if (listener != null) {
                    listener.requestLocationPermission(null, false);
                }
            }
        });
    }

    /**
     * A view's context can be a wrapper, such as a themed one, around the Activity, so the chain
     * is unwrapped; a chain that ends without an Activity gives null and the tap does nothing.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
