package com.bralefen.base;

import android.app.Activity;
import android.content.Intent;

import com.bralefen.main.MainActivity;
import com.bralefen.manager.PreferenceManagerLite;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * The hand-off from the start screen into the app, signed in or as a guest ("youke").
 */
public class YouKeManager {
    private static final YouKeManager INSTANCE = new YouKeManager();
    private WeakReference<Activity> attached;

    public static YouKeManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        attached = new WeakReference<>(activity);
    }

    public void detach(Activity activity) {
        if (attached != null && attached.get() == activity) {
            attached = null;
        }
    }

    /**
     * Gives this install its guest id, once.
     */
    public void prepare() {
        if (PreferenceManagerLite.getString("guest_id").isEmpty()) {
            PreferenceManagerLite.setString("guest_id", UUID.randomUUID().toString());
        }
    }

    /**
     * Opens the main screen with what the start screen was opened with, and closes the start
     * screen. The login state only tells how the user goes in; the main screen opens either way.
     */
    public void start(Activity activity, int loginState, boolean finishAtOnce) {
        Intent intent = MainActivity.createIntent(activity, activity.getIntent().getExtras());
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * An answer from a login page that the hand-off opened: a successful one goes on in.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            start(activity, 1, true);
        }
    }

    /**
     * Goes on as a guest: the install's guest id, and no signed-in user.
     */
    public void loginAsGuest(android.content.Context context) {
        prepare();
        com.bralefen.user.UserUtilsLite.logout();
    }

    /**
     * Forgets the guest id (a new guest signs in next).
     */
    public void reset() {
        PreferenceManagerLite.setString("guest_id", "");
    }

    /**
     * True when this install has a guest id.
     */
    public static boolean isLoggedIn() {
        return !PreferenceManagerLite.getString("guest_id").isEmpty();
    }

    /**
     * Signs in as a guest.
     */
    public void login(Activity activity) {
        prepare();
    }
}
