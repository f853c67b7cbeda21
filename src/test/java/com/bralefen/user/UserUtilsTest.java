/*
 * Both tests write a uid and token into PreferenceManagerLite, save a profile parsed from JSON
 * with UserUtils.saveUserBean, and then read the current user and settings back through UserUtils.
 * The second test first sets a medal and clears the preferences, so it checks what carries over
 * from one user to the next.
 */
package com.bralefen.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.AuchorMeBean;
import com.bralefen.manager.PreferenceManagerLite;
import com.engine.utils.JSONUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The signed-in user's profile from the server is kept (saveUserBean) and read back as the
 * current user (getCurrentAuchorBean) and as settings.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUtilsTest {

    @Test
    public void theSavedProfileIsTheCurrentUser() {
        // Before any profile is saved, there is no current user.
        assertNull(UserUtils.getCurrentAuchorBean());
        // The uid and token go in before the save, so the profile is kept for a signed-in user.
        PreferenceManagerLite.setString("uid", "10001");
        PreferenceManagerLite.setString("token", "t");
        // The JSON maps as the asserts read it: avatar_l becomes getAvatarL ("l.png"), and
        // verifiedinfo gives type 3 and realname "Lin Official". In profiles, option_follow "y"
        // turns following on and option_dnd "N" turns do-not-disturb off.
        AuchorMeBean info = JSONUtils.fromJson(AuchorMeBean.class, "{\"uid\":\"10001\",\"nickname\":\"Lin\","
                + "\"avatar\":\"a.png\",\"avatar_l\":\"l.png\",\"signature\":\"Evening songs\",\"verified\":true,"
                + "\"verifiedinfo\":{\"type\":3,\"realname\":\"Lin Official\",\"credentials\":\"Singer\"},"
                + "\"profiles\":{\"option_follow\":\"y\",\"option_dnd\":\"N\"}}");

        UserUtils.saveUserBean(info);
        AuchorBean me = UserUtils.getCurrentAuchorBean();

        assertEquals("10001", me.getUid());
        assertEquals("Lin", me.nickname);
        assertEquals("l.png", me.getAvatarL());
        assertEquals("Lin Official", me.getVerifiedName());
        assertEquals(3, me.getVerifiedType());
        assertTrue(UserUtils.isFollowEnabled());
        assertEquals(false, UserUtils.isDndEnabled());
    }

    @Test
    public void theNextUserDoesNotWearTheLastUsersMedal() {
        // The medal is set for the previous user, and clearUserPrefs(0) then signs that user out
        // before the next one signs in.
        UserUtils.setTuHaoMedal(3);
        UserUtils.clearUserPrefs(0);
        PreferenceManagerLite.setString("uid", "10002");
        PreferenceManagerLite.setString("token", "t");
        UserUtils.saveUserBean(JSONUtils.fromJson(AuchorMeBean.class, "{\"uid\":\"10002\",\"nickname\":\"Mei\"}"));

        // The new profile names no medal, so the medal read back is 0, not the earlier 3.
        assertEquals(0, UserUtils.getCurrentAuchorBean().getTuHaoMedal());
    }
}
