package com.bralefen.base;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bralefen.base.permission.PermissionManager;

/**
 * Base of the app's screens. Permission answers go back to the PermissionManager that asked.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * True while the screen is in front (resumed).
     */
    public boolean isActive() {
        return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
    }
}
