/*
 * Routed activity that shows the welcome policy dialog when a policy update is pending and
 * otherwise closes at once. Accepting records agreement, stores the dialog state as true, marks
 * the policy confirmed and closes. Cancelling records disagreement, logs out any logged-in
 * account, resets YouKeManager and logs it in again if needed, stores false and closes. The
 * dialog-showing flag is raised in onCreate and cleared in onDestroy.
 */
package com.bralefen.privacy

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.bralefen.base.YouKeManager
import com.bralefen.base.disturb.DialogDisturbWatcher
import com.bralefen.base.permission.dialog.PrivatePolicyDialogNewWelcome
import com.bralefen.base.permission.dialog.PrivatePolicyManager
import com.bralefen.manager.PreferenceManager
import com.bralefen.me.accountswitch.AccountManager
import com.bralefen.user.UserUtilsLite
import com.bralefen.utils.LivingLog
import com.kailin.yohoo.R

@Route(path = "/activity/privacyUpdate")
class PrivacyUpdateActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flag is set before the early finish, so the matching clear in onDestroy always has a
        // raised flag to undo.
        DialogDisturbWatcher.getInstance().setDialogShowing(17, true)
        setContentView(R.layout.e9)
        if (!PrivatePolicyManager.getInstance().isPolicyPending()) {
            finish()
            return
        }
        // Title, content and extra text all come from the shared PrivacyConfig.config.
        val privacyCommon = PrivacyConfig.config
        val dialog = PrivatePolicyDialogNewWelcome(this, privacyCommon.getDialogTitle(), privacyCommon.getDialogContent(), privacyCommon.getDialogExtra())
        dialog.setDismissListener(object : PrivatePolicyDialogNewWelcome.DismissListener {
            override fun onClickOk() {
                LivingLog.d("PrivacyUpdateActivity", "PrivatePolicyDialog onCLickOk");
                //点击确定
                PrivatePolicyManager.getInstance().agree();
                // Agreement is recorded with the manager first, and then the stored dialog state
                // and the confirmed flag follow.
                PreferenceManager.setPrivateDialogState(true)
                PrivatePolicyManager.getInstance().setConfirmed(true);
                finish();
            }

            override fun onClickCancel() {
                LivingLog.d("PrivacyUpdateActivity", "PrivatePolicyDialog onClickCancel");
                //点击取消
                PrivatePolicyManager.getInstance().disagree();
                // Only a logged-in account is logged out. YouKeManager is reset afterwards
                // whatever the login state was.
                if (UserUtilsLite.isLogin()) {
                    AccountManager.getInstance().logout();
                }
                YouKeManager.getInstance().reset()
                if (!YouKeManager.isLoggedIn()) {
                    YouKeManager.getInstance().login(this@PrivacyUpdateActivity)
                }

                PreferenceManager.setPrivateDialogState(false)
                finish();
            }

            // Only logs; the activity stays open until OK or Cancel finishes it.
            override fun onTrigger(isOnBackPressed: Any?) {
                LivingLog.d("PrivacyUpdateActivity", "PrivatePolicyDialog Trigger");

            }

        });
        dialog.show();
    }

    override fun onDestroy() {
        DialogDisturbWatcher.getInstance().setDialogShowing(17, false)
        super.onDestroy()
    }
}
