/*
 * Decides whether to show a first-charge tip dialog and shows it. State lives in preferences under
 * keys prefixed with the current user ID, so each account keeps its own charged flag, tip count
 * and last tip time. showTipDialog checks those values, requests the first-charge pack, validates
 * the reply with isFirstChargeValid, and records the date and count only when a dialog is actually
 * shown.
 */
package com.bralefen.firstcharge;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.bralefen.base.CustomBaseDialog;
import com.bralefen.base.dialog.HJDialogBuilder;
import com.bralefen.base.viewcontroller.BaseViewController;
import com.bralefen.firstcharge.bean.FirstChargeBean;
import com.bralefen.firstcharge.view.FirstChargeTipView;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.TimeUtils;
import com.bralefen.utils.Utils;
import com.kailin.yohoo.R;

public class FirstChargeManager {
    private FirstChargeManager() {
    }

    /**
     * Removes the three keys of whoever is logged in now; other accounts' keys stay.
     */
    public static void clearChargeState() {
        PreferenceManagerLite.remove(getFirstChargedKey());
        PreferenceManagerLite.remove(getTipCountKey());
        PreferenceManagerLite.remove(getLastTipDateKey());
    }

    /**
     * The user ID is concatenated directly, so user ID 42 gives the key 42has_first_charged.
     */
    public static String getFirstChargedKey() {
        return UserUtilsLite.getUserId() + "has_first_charged";
    }

    /**
     * Milliseconds from System.currentTimeMillis, as written by saveTipDate; the default 0 means
     * no tip has been shown yet.
     */
    private static long getLastTipTime() {
        return PreferenceManagerLite.getLong(getLastTipDateKey(), 0L);
    }

    private static String getLastTipDateKey() {
        return UserUtilsLite.getUserId() + "last_tip_date";
    }

    private static int getTipCount() {
        return PreferenceManagerLite.getInt(getTipCountKey(), 0);
    }

    private static String getTipCountKey() {
        return UserUtilsLite.getUserId() + "tip_time";
    }

    public static boolean hasFirstCharged() {
        return PreferenceManagerLite.getBoolean(getFirstChargedKey(), false);
    }

    /**
     * A missing or non-positive time counts as not tipped, so TimeUtils.isToday is only asked
     * about real timestamps.
     */
    private static boolean hasTipedToday() {
        final long lastTipTime = getLastTipTime();
        if (lastTipTime <= 0)
            return false;
        final boolean hasTiped = TimeUtils.isToday(lastTipTime);
        LivingLog.debugValues("FirstChargeManager", "hasTipedToday:lastTipTime:", lastTipTime, "hasTiped:", hasTiped);
        return hasTiped;
    }

    /**
     * True only when the bean, its summary and pack_list exist, the offer is in its time window,
     * the user has not charged, and the gift list is non-empty. Any missing part yields false
     * instead of an exception.
     */
    public static boolean isFirstChargeValid(FirstChargeBean response) {
        LivingLog.debugValues("FirstChargeManager", "isFirstChargeValid:response:", response);
        return response != null
                && response.summary != null
                && response.summary.is_in_time
                && !response.summary.first_charged
                && response.summary.pack_list != null
                && !Utils.isListEmpty(response.summary.pack_list.gift_list);
    }

    private static void incrementTipCount() {
        PreferenceManagerLite.setInt(getTipCountKey(), getTipCount() + 1);
    }

    /**
     * Always true, so checkFirstCharge always goes on to showTipDialog, where the real gating
     * happens.
     */
    private static boolean canShowTip() {
        return true;
    }

    private static void saveTipDate() {
        PreferenceManagerLite.setLong(getLastTipDateKey(), System.currentTimeMillis());
    }

    /**
     * Caps the dialog at five showings per user. With a stored count of 4, one more dialog is
     * shown and the count becomes 5; every later check then returns true until clearChargeState
     * runs.
     */
    private boolean isTipForbidden() {
        final int tipTime = getTipCount();
        LivingLog.debugValues("FirstChargeManager", "isTipForbidden:tipTime:", tipTime);
        return tipTime >= 5;
    }

    /**
     * Returns a new object on each call; nothing is shared through it because all state lives in
     * preferences.
     */
    public static FirstChargeManager getInstance() {
        return new FirstChargeManager();
    }

    public void checkFirstCharge(Activity activity) {
        final boolean canTipDialog = canShowTip();
        LivingLog.debug("FirstChargeManager", "checkFirstCharge:canTipDialog:" + canTipDialog);
        if (!canTipDialog)
            return;
        showTipDialog(activity);
    }

    /**
     * Unlike requestFirstChargeFrom, this goes to the FIRST_CHARGE endpoint with no query
     * parameters.
     */
    public void requestFirstCharge(ModelRequestListener modelRequestListener) {
        final ModelRequest<Object> request = new ModelRequest<>(HttpConstant.FirstCharge.FIRST_CHARGE, modelRequestListener);
        HttpClient.addRequest(request);
    }

    /**
     * Sends the caller's source tag and package_config=Y as GET parameters to the
     * FIRST_CHARGE_PACK endpoint.
     */
    public void requestFirstChargeFrom(String from, ModelRequestListener listener) {
        final HttpRequest request = new ModelRequest<>(HttpConstant.FirstCharge.FIRST_CHARGE_PACK, listener);
        request.addGetParameter("from", from);
        request.addGetParameter("package_config", "Y");
        HttpClient.addRequest(request);
    }

    /**
     * Each check returns early: already charged, already shown today, or shown five times. Only
     * then is a request made. Nothing is recorded here, so a failed or invalid response leaves the
     * user eligible at the next check.
     */
    public void showTipDialog(final Activity activity) {
        final boolean hasFirstCharged = hasFirstCharged();
        LivingLog.debug("FirstChargeManager", "showTipDialog:hasFirstCharged:" + hasFirstCharged);
        if (hasFirstCharged)
            return;
        final boolean hasTipedToday = hasTipedToday();
        LivingLog.debug("FirstChargeManager", "showTipDialog:hasTipedToday:" + hasTipedToday);
        if (hasTipedToday)
            return;
        final boolean isTipForbidden = isTipForbidden();
        LivingLog.debug("FirstChargeManager", "showTipDialog:isTipForbidden:" + isTipForbidden);
        if (isTipForbidden)
            return;
        requestFirstChargeFrom("app_plaza", new ModelRequestListener<FirstChargeBean>() {

            @Override
            public void onAsyncResponse(FirstChargeBean response) {
                LivingLog.debugValues("FirstChargeManager", "showTipDialog:onAsyncResponse:response:", response);
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, FirstChargeBean response) {
                LivingLog.debugValues("FirstChargeManager", "showTipDialog:onFailure:errno:", errno, "msg:", msg, "response:", response);
            }

            @Override
            public void onResponse(FirstChargeBean response) {
                // A response failing isFirstChargeValid shows nothing and records nothing.
                if (!isFirstChargeValid(response)) {
                    return;
                }
                showFirstChargeDialog(activity, response);
            }
        });
    }

    private void showFirstChargeDialog(final Activity activity, FirstChargeBean response) {
        // The response arrives asynchronously, so the activity may have finished in the meantime
        // and can no longer host a dialog.
        if (activity == null || activity.isFinishing())
            return;
        final HJDialogBuilder builder = HJDialogBuilder.newBuilder(activity);
        final FirstChargeTipView contentView = new FirstChargeTipView(activity);
        contentView.setSummary(response.summary);
        builder.setStyle(R.style.FirstChargeTipDialog);
        builder.setGravity(Gravity.CENTER);
        builder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        final CustomBaseDialog dialog = builder.build();
        dialog.setContentView(contentView.getContentView());
        // The tip view closes the dialog through this finish callback.
        contentView.setCallback(new BaseViewController.ViewControllerCallback() {

            @Override
            public void finish() {
                dialog.dismiss();
            }
        });
        dialog.show();
        EventAgentWrapper.onEvent(activity, "first_charge_dialog_show");
        // Recorded after show(), so only a displayed dialog counts toward the daily limit and the
        // five-time cap.
        saveTipDate();
        incrementTipCount();
    }
}
