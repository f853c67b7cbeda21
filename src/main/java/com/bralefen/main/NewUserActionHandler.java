/*
 * Picks which new-user prompt to show. When n is 1 it opens the one-share activity once, or else
 * the first-charge prompt. Other values gate an image popup behind first launch, a one-day wait
 * and the activity's skip flag.
 */
package com.bralefen.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.main.newuserhelper.NewUserActionListener;
import com.bralefen.main.oneshare.OneShareDialogActivity;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.LivingLog;

class NewUserActionHandler implements NewUserActionListener {
    final MainActivity activity;

    NewUserActionHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onNewUserAction(final NewUserActionBean bean, int n) {
        if (1 == n) {
            if (PreferenceManager.shouldShowOneShare()) {
                // The flag is cleared before launching, so the activity opens at most once per
                // stored flag.
                PreferenceManager.setShowOneShare(false);
                Intent intent = new Intent(this.activity, OneShareDialogActivity.class);
                this.activity.startActivity(intent);
                return;
            }
            this.activity.maybeShowFirstCharge();
            return;
        }
        // The first launch only records the time and returns, which starts the wait checked below.
        if (PreferenceManager.isFirstLaunch()) {
            PreferenceManager.setFirstLaunch(false);
            PreferenceManager.recordFirstLaunchTime();
            LivingLog.info("devtester", "\u7b2c\u4e00\u6b21\u5b89\u88c5\u542f\u52a8");
            return;
        }
        // no popup within one day of the recorded time
        if (System.currentTimeMillis() - PreferenceManager.getFirstLaunchTime() < 86400000L) return;
        if (this.activity.skipNewUserPopup) return;
        // Clearing the flag here sends a later n == 1 call to maybeShowFirstCharge instead.
        if (PreferenceManager.shouldShowOneShare()) {
            PreferenceManager.setShowOneShare(false);
        }
        // The image is loaded on a pool thread; a null bean or empty image shows nothing.
        if (bean != null && !TextUtils.isEmpty(bean.image)) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new NewUserPopupImageLoader(this, bean.image, bean));
        }
    }

}
