package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bralefen.stub.TestServer;
import com.google.gson.JsonObject;
import com.kailin.yohoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The login page signs a mobile number in: a new number becomes a new user, kept as the app keeps
 * a sign-in, who names himself on the first-login page; a number to bind goes to the signed-in
 * user; an empty number is refused on the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TestServer server = TestServer.started();

    private LoginActivity typeAndLogin(String mobile) {
        return typeAndLogin(mobile, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private LoginActivity typeAndLogin(String mobile, Intent intent) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void newNumberSignsInAndNamesTheNewUser() throws Exception {
        LoginActivity login = typeAndLogin("13800138000");
        TestServer.awaitTrue("signed in", UserUtilsLite::isLogin);
        String uid = UserUtilsLite.getUserId();
        assertEquals(uid, server.data().getAsJsonObject("logins").getAsJsonObject("mobiles").get("13800138000").getAsString());
        // The profile is stored: the first level of level_config, bound by the mobile number.
        assertEquals(1, UserUtilsLite.getUserLevel());
        assertTrue(UserUtils.isMobileBound());
        // The request sign kept from sign-in, which a live-cloud session (going on mic) needs.
        assertFalse(UserUtilsLite.getSign().isEmpty());

        Intent improve = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(InproveUserInfoActivity.class.getName(), improve.getComponent().getClassName());
        InproveUserInfoActivity page = Robolectric.buildActivity(InproveUserInfoActivity.class, improve).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("Nova");
        form.getChildAt(1).performClick();
        TestServer.awaitTrue("named", page::isFinishing);
        JsonObject user = server.data().getAsJsonObject("users").getAsJsonObject(uid);
        assertEquals("Nova", user.get("nickname").getAsString());
        assertEquals("Nova", UserUtilsLite.getNickname());

        shadowOf(login).receiveResult(improve, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void bindingGivesTheNumberToTheSignedInUser() throws Exception {
        TestServer.logIn("10002");
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("bind_mobile", true);
        LoginActivity login = typeAndLogin("13900139000", bind);
        TestServer.awaitTrue("bound", login::isFinishing);
        assertEquals("10002", server.data().getAsJsonObject("logins").getAsJsonObject("mobiles").get("13900139000").getAsString());
        assertEquals("10002", UserUtilsLite.getUserId());
        assertTrue(UserUtils.isMobileBound());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void emptyNumberIsRefusedWithoutARequest() throws Exception {
        LoginActivity login = typeAndLogin("");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the page's own toast: no server answer followed.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(login.getString(R.string.login_mobile_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(UserUtilsLite.isLogin());
    }
}
