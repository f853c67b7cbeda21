/*
 * Signs a user in, sets the room being watched, and asks the singleton manager for the banner
 * settings through a listener, then checks what the manager kept. The callbacks only set a flag,
 * and the test pumps the main looper until success or failure sets it. A failed request therefore
 * shows up as a failed isEnabled assertion rather than inside a callback.
 */
package com.bralefen.newuser.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.snackbar.ActivityUtils;
import com.bralefen.stub.TestServer;
import com.lidroid.xutils.BaseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * The new-user first-charge banner: fetched for the room being watched and kept for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class NewUserManagerTest {
    @Rule
    public final TestServer server = TestServer.started();

    @Test
    public void bannerSettingsAreStoredForTheUser() throws Exception {
        TestServer.logIn("10002");
        // Must be set before the request, because the stored URL is expected to end with this live
        // id.
        ActivityUtils.currentLiveId = "live42";
        final boolean[] answered = new boolean[1];
        // The manager starts out disabled, so the true read after the request shows that the
        // response is what enabled it.
        assertFalse(NewUserManager.Companion.getInstance().isEnabled());

        NewUserManager.Companion.getInstance().requestNewUserInfo(new ModelRequestListener<BaseBean>() {
            @Override
            public void onAsyncResponse(BaseBean bean) {
            }

            @Override
            public void onResponse(BaseBean bean) {
                answered[0] = true;
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, BaseBean bean) {
                answered[0] = true;
            }
        });
        // Up to 50 rounds of looper idling and 100 ms sleeps, about five seconds, ending early
        // once either callback has run.
        for (int i = 0; i < 50 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        NewUserManager manager = NewUserManager.Companion.getInstance();
        assertTrue(manager.isEnabled());
        assertEquals("new_user_banner", manager.getFrom());
        assertTrue(manager.getUrl().endsWith("&liveId=live42"));
    }
}
