/*
 * Builds a full-width dialog anchored to the bottom, whose content is a vertical LinearLayout of
 * text rows. Each showOptions or showProomOptions call rebuilds those rows: it clears them, adds
 * kick and silence for managers, and ends with report, blacklist and cancel. The order is
 * therefore fixed, with manager rows first and cancel last. Each row reads the click listener when
 * tapped, so the listener can be set after the rows are built. One of the option methods must run
 * before show(), or the sheet has no rows.
 */
package com.bralefen.dialog.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.detail.refactor.livefeature.proom.bean.PRoomPermission;
import com.bralefen.utils.DisplayUtils;
import com.kailin.yohoo.R;

/**
 * The "More" menu of a mini card: a bottom sheet whose rows (kick, silence, report, blacklist,
 * party-room manage, cancel) are chosen by showOptions / showProomOptions from the viewer's rights
 * and the shown user's state; each row calls the listener.
 */
public class DialogSelectMore {

    public interface DialogClickListener {
        void onKickClick();

        void onReportClick();

        void onSilenceClick();

        void onBlacklistClick();

        void onProomManageClick();

        void onDismissClick();
    }

    private final Activity activity;
    private final Dialog dialog;
    private final LinearLayout rows;
    private DialogClickListener clickListener;

    public DialogSelectMore(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // Window features must be requested before setContentView, so this precedes the content
        // setup below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        dialog.setContentView(rows, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window is set to full width and bottom gravity after the content is in place.
        // getWindow can return null, hence the check.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setClickListener(DialogClickListener listener) {
        clickListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * A room manager (host or area controller) may kick and silence; everyone may report and
     * blacklist.
     */
    public void showOptions(boolean isManager, boolean isBlacklisted, boolean isSilenced, boolean isFollow, boolean isNotify) {
        // Clearing first stops rows from piling up when the same menu is reused for another user
        // or state.
        rows.removeAllViews();
        if (isManager) {
            addKickAndSilence(isSilenced);
        }
        addCommonRows(isBlacklisted);
    }

    /**
     * In a party room the rights come from the viewer's room permission; managers also get the
     * room's user-manage page.
     */
    public void showProomOptions(boolean isBlacklisted, boolean isSilenced, boolean isFollow, boolean isNotify,
                                 PRoomPermission permission) {
        rows.removeAllViews();
        // Any one of these five roles makes the viewer a manager. A viewer with none gets only
        // report, blacklist and cancel.
        boolean manager = PRoomPermission.isOwner(permission) || PRoomPermission.isHost(permission)
                || PRoomPermission.isAdmin(permission) || PRoomPermission.isSuperManager(permission)
                || PRoomPermission.isAreaController(permission);
        if (manager) {
            addKickAndSilence(isSilenced);
            // The manage row comes after kick and silence and before the common rows.
            addRow(R.string.profile_card_more_manage, v -> {
                if (clickListener != null) clickListener.onProomManageClick();
            });
        }
        addCommonRows(isBlacklisted);
    }

    private void addKickAndSilence(boolean isSilenced) {
        addRow(R.string.profile_card_more_kick, v -> {
            if (clickListener != null) clickListener.onKickClick();
        });
        // Only the label differs between the silence and unsilence cases. onSilenceClick takes no
        // argument, so the listener must know the user's current state itself.
        addRow(isSilenced ? R.string.profile_card_more_unsilence : R.string.profile_card_more_silence, v -> {
            if (clickListener != null) clickListener.onSilenceClick();
        });
    }

    private void addCommonRows(boolean isBlacklisted) {
        addRow(R.string.profile_card_more_report, v -> {
            if (clickListener != null) clickListener.onReportClick();
        });
        addRow(isBlacklisted ? R.string.profile_card_more_unblack : R.string.profile_card_more_black, v -> {
            if (clickListener != null) clickListener.onBlacklistClick();
        });
        // Only the cancel row dismisses the sheet itself; after the other rows, the sheet stays
        // open unless the listener closes it.
        addRow(R.string.profile_card_more_cancel, v -> {
            dismiss();
            if (clickListener != null) clickListener.onDismissClick();
        });
    }

    private void addRow(int textRes, View.OnClickListener listener) {
        TextView row = new TextView(activity);
        row.setText(textRes);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        // Rows are at least 50 dp tall, converted to pixels by DisplayUtils.dip2px. The text size
        // of 16 is in sp, the default unit of setTextSize.
        row.setMinHeight(DisplayUtils.dip2px(50));
        row.setOnClickListener(listener);
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
