/*
 * Decides which single urgent-activity item the home listener sees, choosing between an
 * auto-invite from shared LiveData and a stored urgent push. The singleton observes the
 * auto-invite LiveData from its constructor, and each change remembers the previous invite and
 * reruns showUrgentActivity. An existing auto-invite takes precedence: it is shown while in time,
 * otherwise reported as updated. With no invite, the urgent push stored per selfId, user or guest
 * is shown inside its creatime to endtime window (in seconds), or reported and cleared outside it.
 */
package com.bralefen.firstcharge.dialog;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.engine.logfile.LogManager;
import com.engine.utils.JSONUtils;
import com.bralefen.autoinvite.AutoInvite;
import com.bralefen.autoinvite.AutoInviteLiveData;
import com.bralefen.env.AppEnvLite;
import com.bralefen.home.channels.hot.AutoInviteData;
import com.bralefen.home.channels.hot.PushRichData;
import com.bralefen.home.channels.hot.UrgentActivityReceiveListener;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushAutoInviteBean;
import com.bralefen.push.PushUrgentBean;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class UrgentActivityManager {

    private UrgentActivityManager() {
        // The observer is never removed, so the singleton stays subscribed for the life of the
        // process. LiveData requires observeForever on the main thread, so the first getInstance
        // call must happen there. An already-set value is delivered at once, before any listener
        // exists.
        autoInviteLiveData.observeForever(this::onAutoInviteChanged);
    }

    @Nullable
    private PushUrgentBean loadPushUrgent(String _selfId) {
        try {
            PushUrgentBean mPushUrgentBean = new PushUrgentBean();
            String pendantKey = PUSH_URGENT + _selfId;
            if (TextUtils.isEmpty(_selfId)) {
                pendantKey = GLOBAL_URGENT_ACTIVITY;
            }
            String pushTxt = PreferenceManagerLite.getString(pendantKey, "");
            if (TextUtils.isEmpty(pushTxt)) {
                return null;
            }
            JSONObject data = new JSONObject(pushTxt);
            mPushUrgentBean.mPushJson = data;
            mPushUrgentBean.creatime = data.optLong("creatime");
            mPushUrgentBean.endtime = data.optLong("endtime");
            mPushUrgentBean.display_img = data.optString("display_img");
            mPushUrgentBean.scheme = data.optString("scheme");
            if (data.has("richData")) {
                final JSONObject richDataObject = data.optJSONObject("richData");
                if (richDataObject != null) {
                    String richDataJsonString = richDataObject.toString();
                    PushUrgentBean.PushRichData richData = JSONUtils.fromJson(PushUrgentBean.PushRichData.class, richDataJsonString);
                    mPushUrgentBean.richData = richData;
                }
            }
            return mPushUrgentBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds one listener weakly. setListener replaces it, and once it is collected every notify
     * method does nothing.
     */
    private volatile WeakReference<UrgentActivityReceiveListener> listenerRef;

    private static volatile UrgentActivityManager instance;

    public static UrgentActivityManager getInstance() {
        if (instance == null) {
            synchronized (UrgentActivityManager.class) {
                if (instance == null) {
                    instance = new UrgentActivityManager();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers run before the constructor body, so this is already set when the
     * constructor subscribes.
     */
    private LiveData<AutoInvite> autoInviteLiveData = AutoInviteLiveData.INSTANCE.getLiveData();

    private PushAutoInviteBean autoInvite;
    private PushAutoInviteBean lastAutoInvite;

    /**
     * Moves the old invite to lastAutoInvite before storing the new one, so showUrgentActivity can
     * report the replaced invite. A null AutoInvite clears the current invite and lets the stored
     * urgent push show again.
     */
    private void onAutoInviteChanged(AutoInvite autoInvite) {
        this.lastAutoInvite = this.autoInvite;
        this.autoInvite = autoInvite == null ? null : autoInvite.getPushBean();
        showUrgentActivity(lastAutoInvite, false);
    }

    private com.bralefen.home.channels.hot.PushUrgentBean toUrgentItem(PushUrgentBean bean) {
        PushRichData richData = null;
        if (bean.richData != null) {
            richData = new PushRichData(bean.richData.bg, bean.richData.img, bean.richData.title, bean.richData.subtitle);
        }
        return new com.bralefen.home.channels.hot.PushUrgentBean(bean.selfId, bean.display_img, bean.scheme, richData, null);
    }

    private com.bralefen.home.channels.hot.PushUrgentBean toAutoInviteItem(PushAutoInviteBean bean) {
        // The item uses the fixed ID auto_push_id, the invite's icon as image and its url as
        // scheme, with no rich data.
        return new com.bralefen.home.channels.hot.PushUrgentBean("auto_push_id", bean.icon, bean.url, null,
                new AutoInviteData(bean.url, bean.icon));
    }

    /**
     * Reports an out-of-window or ended invite through onUrgentActivityUpdated. The stored urgent
     * push is not the invite's and stays.
     */
    private void notifyAutoInviteReady(PushAutoInviteBean bean) {
        if (bean == null) return;
        if (listenerRef != null) {
            UrgentActivityReceiveListener rechargePendantReceiveListener = listenerRef.get();
            if (rechargePendantReceiveListener != null) {
                rechargePendantReceiveListener.onUrgentActivityUpdated(toAutoInviteItem(bean));
            }
        }
    }

    /**
     * Clears the stored push only after a live listener got the update. With no listener the push
     * stays stored and is reported on a later check.
     */
    private void notifyUrgentReady(PushUrgentBean bean) {
        if (bean == null) return;
        if (listenerRef != null) {
            UrgentActivityReceiveListener rechargePendantReceiveListener = listenerRef.get();
            if (rechargePendantReceiveListener != null) {
                rechargePendantReceiveListener.onUrgentActivityUpdated(toUrgentItem(bean));
                clearUrgent(bean.selfId);
            }
        }
    }

    private void notifyAutoInviteShow(PushAutoInviteBean bean) {
        if (bean == null) return;
        if (listenerRef != null) {
            UrgentActivityReceiveListener rechargePendantReceiveListener = listenerRef.get();
            if (rechargePendantReceiveListener != null) {
                // The show event is logged only when a listener actually receives the item.
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "label_show", "type", "pk_invite_pendant");
                rechargePendantReceiveListener.onUrgentActivityReceived(toAutoInviteItem(bean));
            }
        }
    }

    private void notifyUrgentShow(PushUrgentBean bean) {
        if (bean == null) return;
        if (listenerRef != null) {
            UrgentActivityReceiveListener rechargePendantReceiveListener = listenerRef.get();
            if (rechargePendantReceiveListener != null) {
                rechargePendantReceiveListener.onUrgentActivityReceived(toUrgentItem(bean));
            }
        }
    }

    /**
     * isInTime is given milliseconds, while the stored push's window is compared in seconds.
     * Example: an out-of-time invite at startup notifies nothing, and the urgent push is not
     * consulted at all. With no invite, a given preAutoInvite is reported first and then the
     * stored push is checked.
     */
    public void showUrgentActivity(PushAutoInviteBean preAutoInvite, boolean isStartup) {
        if (autoInvite != null) {
            final boolean isInTime = autoInvite.isInTime(System.currentTimeMillis());
            if (isInTime) {
                notifyAutoInviteShow(autoInvite);
            } else if (!isStartup) {
                notifyAutoInviteReady(autoInvite);
            }
            return;
        }

        if (preAutoInvite != null) {
            notifyAutoInviteReady(preAutoInvite);
        }
        long currentTimestamp = System.currentTimeMillis() / 1000;
        String userID = "";
        if (UserUtilsLite.isLogin()) {
            userID = UserUtilsLite.getUserId();
        }
        PushUrgentBean bean = loadPushUrgent(userID);
        if (bean == null) return;
        // Example: with a window of 1000 to 2000 and now at 2500, a startup check leaves the push
        // stored; a later check reports it and clears it through notifyUrgentReady.
        if (currentTimestamp < bean.creatime || currentTimestamp > bean.endtime) {
            if (!isStartup)
                notifyUrgentReady(bean);
            return;
        }
        LogManager.getInstance().log("xiaoming 显示挂件push" + bean.mPushJson);
        notifyUrgentShow(bean);
    }

    /**
     * No previous invite is passed, since none was replaced.
     */
    public void checkUrgentActivity(boolean isStartup) {
        showUrgentActivity(null, isStartup);
    }

    public void clearUrgent(String userID) {
        if (!TextUtils.isEmpty(userID)) {
            PreferenceManagerLite.remove(PUSH_URGENT + userID);
            LogManager.getInstance().d("xiaoming 清除广场挂件 user id " + userID);
            return;
        }
        if (TextUtils.isEmpty(UserUtilsLite.getUserId())) {
            PreferenceManagerLite.remove(GLOBAL_URGENT_ACTIVITY);
            LogManager.getInstance().d("xiaoming 清除广场挂件 user id 是游客");
        } else {
            PreferenceManagerLite.remove(PUSH_URGENT + UserUtilsLite.getUserId());
            LogManager.getInstance().d("xiaoming 清除广场挂件 user id " + UserUtilsLite.getUserId());
        }
    }

    /**
     * A null listener is ignored, so the current one cannot be removed through this method.
     */
    public void setListener(UrgentActivityReceiveListener listener) {
        if (listener == null) return;
        listenerRef = new WeakReference(listener);
    }

    public void saveUrgentPush(PushUrgentBean pushPendantBean) {
        if (pushPendantBean == null) return;
        final String pushTxt = pushPendantBean.mPushJson == null ? "" : pushPendantBean.mPushJson.toString();
        String userID = UserUtilsLite.getUserId();
        String key = PUSH_URGENT;
        if (!TextUtils.isEmpty(pushPendantBean.selfId)) {
            LogManager.getInstance().log("xiaoming 保存已经登录的人的push内容" + pushTxt);
            PreferenceManagerLite.setString(key + pushPendantBean.selfId, pushTxt);
        } else if (!TextUtils.isEmpty(userID)) {
            LogManager.getInstance().log("xiaoming 保存已经登录的人的push内容" + pushTxt);
            PreferenceManagerLite.setString(key + userID, pushTxt);
        } else {
            LogManager.getInstance().log("xiaoming 保存未登录的人的push内容" + pushTxt);
            PreferenceManagerLite.setString(GLOBAL_URGENT_ACTIVITY, pushTxt);
        }
        // Only mTime is tested, not the current time, and a miss does nothing. The push is stored
        // either way and waits for the next showUrgentActivity.
        final boolean isHitMTime = pushPendantBean.mTime >= pushPendantBean.creatime && pushPendantBean.mTime <= pushPendantBean.endtime;
        if (isHitMTime) {
            notifyUrgentShow(pushPendantBean);
        }
    }

    /**
     * Followed by a selfId or user ID to form a per-user preference key.
     */
    private static final String PUSH_URGENT = "urgent_prefix_";
    /**
     * 未登录的人的广场挂件push内容.
     */
    private static final String GLOBAL_URGENT_ACTIVITY = "urgent_activity_global";

}
