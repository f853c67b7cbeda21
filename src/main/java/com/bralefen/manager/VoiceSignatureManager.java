package com.bralefen.manager;

import android.text.TextUtils;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.VoiceSignatureBean;
import com.bralefen.user.UserUtilsLite;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's voice signature, kept in the preferences per user.
 */
public class VoiceSignatureManager {
    private static final String KEY = "voice_signature_";

    /**
     * The saved signature, or null when none was ever saved for this user.
     */
    public static VoiceSignatureBean getVoiceSignature() {
        String json = PreferenceManagerLite.getString(KEY + UserUtilsLite.getUserId(), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            VoiceSignatureBean bean = new VoiceSignatureBean();
            bean.id = o.optInt("id");
            bean.url = o.optString("url");
            bean.duration = o.optLong("duration");
            bean.status = o.optInt("status");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Saves the signature (status 0 keeps it as "none recorded").
     */
    public static void setVoiceSignature(VoiceSignatureBean bean) {
        if (bean == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject().put("id", bean.id).put("url", bean.url)
                    .put("duration", bean.duration).put("status", bean.status);
            PreferenceManagerLite.setString(KEY + UserUtilsLite.getUserId(), o.toString());
        } catch (JSONException ignored) {
        }
    }

    /**
     * Takes the signature from the user's profile; a profile without one saves status 0.
     */
    public static void updateFromUser(AuchorBean info) {
        if (info == null) {
            return;
        }
        VoiceSignatureBean bean = info.voiceSignature;
        if (bean == null) {
            bean = new VoiceSignatureBean();
        } else if (!TextUtils.isEmpty(bean.url)) {
            bean.status = 1;
        }
        setVoiceSignature(bean);
    }
}
