/*
 * Stores the latest recharge-pendant push as JSON in preferences and tells weakly held listeners
 * to show or hide it. A push is keyed by its selfId, else by the current user ID, else by a guest
 * key. savePushPendant and checkPendant compare the current time in seconds with creatime and
 * endtime. Inside that window listeners get onPendantShow; outside it they get onPendantHide and
 * the stored push is removed through clearPendant.
 */
package com.bralefen.firstcharge.dialog;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.engine.logfile.LogManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.push.PushPendantBean;
import com.bralefen.staggeredfeed.views.pendant.RechargePendant;
import com.bralefen.staggeredfeed.views.pendant.RechargePendantReceiveListener;
import com.bralefen.user.UserUtilsLite;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PendantManager {

    private PendantManager(){}
    private static volatile PendantManager instance;
    public static PendantManager getInstance() {
        if(instance == null) {
            synchronized (PendantManager.class) {
                if(instance == null) {
                    instance = new PendantManager();
                }
            }
        }
        return instance;
    }
    /**
     * Listeners are held weakly, so registering does not keep them alive. Entries whose listener
     * was collected are skipped during dispatch but stay in the list.
     */
    private volatile List<WeakReference<RechargePendantReceiveListener>> listeners = new ArrayList<>();

    @Nullable
    private PushPendantBean loadPushPendant(String _selfId){
        try {
            PushPendantBean mPushPendantBean = new PushPendantBean();
            String pendantKey = PUSH_PENDANT + _selfId;
            if(TextUtils.isEmpty(_selfId)) {
                pendantKey = GLOBAL_PENDANT;
            }
            String pushTxt = PreferenceManagerLite.getString(pendantKey,"");
            // With nothing stored, listeners still get a hide for an empty bean, so a pendant left
            // from an earlier push is taken down.
            if(TextUtils.isEmpty(pushTxt)){
                dispatchPendant(mPushPendantBean);
                return null;
            }
            JSONObject data = new JSONObject(pushTxt);
            mPushPendantBean.creatime = data.optLong("creatime");
            mPushPendantBean.endtime = data.optLong("endtime");
            mPushPendantBean.display_img = data.optString("display_img");
            mPushPendantBean.scheme = data.optString("scheme");
            mPushPendantBean.activityName = data.optString("from");
            return mPushPendantBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private RechargePendant toRechargePendant(PushPendantBean bean) {
        return new RechargePendant(bean.selfId,bean.display_img,bean.scheme,bean.activityName);
    }

    private void dispatchPendant(PushPendantBean bean) {
        if(bean == null) return;
        for(WeakReference<RechargePendantReceiveListener> weakReference : listeners) {
            if(weakReference == null) continue;
            RechargePendantReceiveListener rechargePendantReceiveListener = weakReference.get();
            if(rechargePendantReceiveListener == null) continue;
            rechargePendantReceiveListener.onPendantHide(toRechargePendant(bean));
        }
        // Hiding always removes the stored push, so the same expired pendant is not loaded again.
        clearPendant(bean.selfId);
    }

    private void dispatchPendantShow(PushPendantBean bean) {
        if(bean == null) return;
        for(WeakReference<RechargePendantReceiveListener> weakReference : listeners) {
            if(weakReference == null) continue;
            RechargePendantReceiveListener rechargePendantReceiveListener = weakReference.get();
            if(rechargePendantReceiveListener == null) continue;
            rechargePendantReceiveListener.onPendantShow(toRechargePendant(bean));
        }
    }

    /**
     * Example: with creatime 1000, endtime 2000 and now 2500, a startup check does nothing and the
     * push stays stored; any other check sends a hide and clears it. A user who is not logged in
     * reads the global key.
     */
    public void checkPendant(boolean isStartup) {
        long currentTimestamp = System.currentTimeMillis() / 1000;
        String userID = "";
        if(UserUtilsLite.isLogin()) {
            userID = UserUtilsLite.getUserId();
        }
        PushPendantBean bean = loadPushPendant(userID);
        if(bean == null) return;
        if(currentTimestamp < bean.creatime || currentTimestamp > bean.endtime) {
            if (!isStartup)
                dispatchPendant(bean);
            return;
        }
        LogManager.getInstance().i("PendantManager","xiaoming 显示挂件push" + bean.mPushJson);
        dispatchPendantShow(bean);
    }

    /**
     * An empty userID falls back to the current user's key, or to the global key when there is no
     * current user ID.
     */
    public void clearPendant(String userID){
        if(!TextUtils.isEmpty(userID)) {
            PreferenceManagerLite.remove(PUSH_PENDANT + userID);
            LogManager.getInstance().d("xiaoming 清除广场挂件 user id " + userID);
            return;
        }
        if(TextUtils.isEmpty(UserUtilsLite.getUserId())){
            PreferenceManagerLite.remove(GLOBAL_PENDANT);
            LogManager.getInstance().d("xiaoming 清除广场挂件 user id 是游客");
        }else{
            PreferenceManagerLite.remove(PUSH_PENDANT + UserUtilsLite.getUserId());
            LogManager.getInstance().d("xiaoming 清除广场挂件 user id " + UserUtilsLite.getUserId());
        }
    }

    public void addListener(RechargePendantReceiveListener listener) {
        if(listener == null) return;
        // Duplicates are not filtered, so adding the same listener twice delivers each event to it
        // twice.
        WeakReference weakReference = new WeakReference(listener);
        listeners.add(weakReference);
    }

    public void savePushPendant(PushPendantBean pushPendantBean){
        if(pushPendantBean == null) return;
        // A bean without mPushJson stores an empty string, which loadPushPendant then treats as
        // nothing stored.
        final String pushTxt = pushPendantBean.mPushJson == null ? "" : pushPendantBean.mPushJson.toString();
        String userID = UserUtilsLite.getUserId();
        String key = PUSH_PENDANT;
        long currentTimestamp = System.currentTimeMillis() / 1000;
        if (!TextUtils.isEmpty(pushPendantBean.selfId)){
            LogManager.getInstance().i("PendantManager","selfId:"+ pushPendantBean.selfId +",保存已经登录的人的push内容" + pushTxt + ",currentTimestamp:" + currentTimestamp);
            PreferenceManagerLite.setString(key+pushPendantBean.selfId,pushTxt);
        }else if(!TextUtils.isEmpty(userID)){
            LogManager.getInstance().i("PendantManager","userID:"+ userID +",保存已经登录的人的push内容" + pushTxt + ",currentTimestamp:" + currentTimestamp);
            PreferenceManagerLite.setString(key+userID,pushTxt);
        } else {
            LogManager.getInstance().i("PendantManager","保存未登录的人的push内容" + pushTxt + ",currentTimestamp:" + currentTimestamp);
            PreferenceManagerLite.setString(GLOBAL_PENDANT,pushTxt);
        }
        // Both the current time and mTime must lie within creatime to endtime. Otherwise the push
        // just saved is hidden and removed again through dispatchPendant. Example: a window of 100
        // to 200 with now at 150 and mTime at 250 gives a hide.
        boolean isInTime = currentTimestamp >= pushPendantBean.creatime && currentTimestamp <= pushPendantBean.endtime;
        boolean isHitMTime = pushPendantBean.mTime >= pushPendantBean.creatime && pushPendantBean.mTime <= pushPendantBean.endtime;
        if(isInTime && isHitMTime) {
            dispatchPendantShow(pushPendantBean);
        } else {
            dispatchPendant(pushPendantBean);
        }
    }

    /**
     * Followed by an ID to form a per-user preference key.
     */
    private static final String PUSH_PENDANT = "pendant_prefix_";
    /**
     * 未登录的人的广场挂件push内容.
     */
    private static final String GLOBAL_PENDANT = "pendant_global";

}
