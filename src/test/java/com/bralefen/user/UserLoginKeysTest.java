package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.engine.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * UserUtils (saving and clearing the profile) and UserUtilsLite (who is signed in) keep the
 * user's uid and token under the same names.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginKeysTest {

    @Test
    public void theTokenSavedWithTheProfileSignsInAndClearingSignsOut() {
        PreferenceManagerLite.setString("uid", "10001");
        UserUtils.saveUserBean(JSONUtils.fromJson(AuchorMeBean.class,
                "{\"uid\":\"10001\",\"nickname\":\"Lin\",\"token\":\"tk-1\"}"));

        assertTrue(UserUtilsLite.isLogin());
        assertEquals("tk-1", UserUtilsLite.getToken());

        UserUtils.clearUserPrefs(0);

        assertFalse(UserUtilsLite.isLogin());
        assertEquals("", UserUtilsLite.getUserId());
    }
}
