package com.bralefen.lashou.nobilityconfiguration;

import android.text.TextUtils;

import com.bralefen.user.UserUtils;

import java.util.HashMap;

/**
 * What a noble may do. A noble's privileges are the options listed in the signed-in user's
 * hidden privileges (saved from the user info): an option that is listed is granted, whatever
 * its current on/off value.
 */
public class NobilityManager {
    private static final NobilityManager INSTANCE = new NobilityManager();

    public static NobilityManager getInstance() {
        return INSTANCE;
    }

    /** The noble may enter rooms invisibly. */
    public boolean canInvisible(String nobleId) {
        return hasPrivilege(nobleId, UserUtils.OPTION_INVISIBLE);
    }

    /** The noble may appear as a mystery man. */
    public boolean isMysteryEnabled(String nobleId) {
        return hasPrivilege(nobleId, "option_mystery_man");
    }

    private boolean hasPrivilege(String nobleId, String option) {
        if (TextUtils.isEmpty(nobleId)) {
            return false;
        }
        HiddenPrivilegeBean privilege = UserUtils.getHiddenPrivilege();
        HashMap<String, String> options = privilege != null ? privilege.hidden_profiles : null;
        return options != null && options.containsKey(option);
    }
}
