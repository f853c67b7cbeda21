/*
 * Checks and requests runtime permissions for startup, location, going live, storage and single
 * permissions, all under one request code. Each request method calls its callback at once when
 * nothing is missing; otherwise it stores the callback in a static slot and asks the system.
 * BaseActivity forwards the result to onRequestPermissionsResult, which empties the slot and
 * reports success or failure. Because the slot holds one callback, a new request made before an
 * answer arrives replaces the earlier one.
 */
package com.bralefen.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bralefen.privacy.PrivacyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the app starts with (the phone state, unless the privacy config skips
 * it). The answer comes back through BaseActivity.onRequestPermissionsResult.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 0x5001;
    /**
     * The one callback waiting for a system answer, shared by every request method.
     */
    private static PermissionRequstCallBack pending;
    /**
     * Set only by the location request, so the result handler can tell that any one grant is
     * enough.
     */
    private static PermissionRequstCallBack pendingLocation;

    public interface PermissionRequstCallBack {
        void onSuccess();

        void onFail();
    }

    private static String[] startPermissions() {
        // When the privacy config skips the phone state, the list is empty, so hasPermission
        // returns true and requestPermissions succeeds at once.
        if (PrivacyConfig.config.isPhonePermissionSkipped()) {
            return new String[0];
        }
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Whether the app may read the location (fine or coarse).
     */
    public boolean hasLocationPermission(Context context) {
        return context != null
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public boolean hasPermission(Context context) {
        for (String permission : startPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(Activity activity, PermissionRequstCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String permission : startPermissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Asking only for the missing permissions means an answer covers just those, so an
        // all-granted answer means all are held.
        if (missing.isEmpty()) {
            callBack.onSuccess();
            return;
        }
        pending = callBack;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * All granted is a success (for the location, fine or coarse is enough); anything else is a failure.
     */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionRequstCallBack callBack = pending;
        pending = null;
        // pendingLocation is cleared on every answer, so a later request cannot inherit the any-of
        // rule.
        boolean anyOf = callBack == pendingLocation;
        pendingLocation = null;
        boolean anyGranted = false;
        // For example, a location answer of granted then denied skips the denial and succeeds,
        // while the same answer for the live permissions fails at the second result.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                anyGranted = true;
            } else if (!anyOf) {
                callBack.onFail();
                return;
            }
        }
        // An empty result array, which the system gives when the request is interrupted, reaches
        // this point with nothing granted and fails.
        if (!anyGranted) {
            callBack.onFail();
            return;
        }
        callBack.onSuccess();
    }

    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * The location, for the nearby pages.
     */
    public void requestLocationPermissions(Activity activity, PermissionRequstCallBack callBack) {
        if (hasLocationPermission(activity)) {
            callBack.onSuccess();
            return;
        }
        // Both fine and coarse are requested even if one is held, since hasLocationPermission has
        // already found that neither is.
        pending = callBack;
        pendingLocation = callBack;
        ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, REQUEST_CODE);
    }

    private static final String[] LIVE_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Camera and microphone, for going live.
     */
    public void requestLivePermissions(Activity activity, PermissionRequstCallBack callBack) {
        List<String> missing = new ArrayList<>();
        for (String permission : LIVE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onSuccess();
            return;
        }
        pending = callBack;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * Writing to the shared storage, for saving pictures.
     */
    public void requestStoragePermission(Activity activity, PermissionRequstCallBack callBack) {
        requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, callBack);
    }

    /**
     * One permission; from a non-activity context it can only be checked, not asked for.
     */
    public void requestPermission(Context context, String permission, PermissionRequstCallBack callBack) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onSuccess();
            return;
        }
        // ActivityCompat.requestPermissions needs an activity, so any other context reports
        // failure without asking.
        if (!(context instanceof Activity)) {
            callBack.onFail();
            return;
        }
        pending = callBack;
        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, REQUEST_CODE);
    }
}
