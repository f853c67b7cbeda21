/*
 * Opens an anchor's fans-group panel as a dialog and shows the anchor's name (or uid) above one
 * line of state. Every public opener funnels into the private show, which stores the uid, name and
 * sign flag as fragment arguments and first dismisses any panel already under TAG, so at most one
 * is shown at a time. onCreateView builds the views and then calls refresh, which reads the login
 * state and FansGroupManager's joined state to pick the text.
 */
package com.bralefen.fansgroup;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.bralefen.bean.AuchorBean;
import com.bralefen.user.UserUtilsLite;

/**
 * The fans group panel of an anchor, opened from the live room or a user card: whether the user
 * is in the anchor's group, and in sign mode (from a sign reminder) that today's sign-in is due.
 * One at a time, under the tag TAG.
 */
public class FansGroupDialogFragment extends DialogFragment {
    public static final String TAG = "FansGroupDialogFragment";
    private static final String ARG_ANCHOR = "anchor";
    private static final String ARG_NAME = "name";
    private static final String ARG_SIGN = "sign";

    private TextView stateView;

    public static void show(Activity activity, AuchorBean anchor) {
        if (anchor != null) {
            show(activity, anchor.getUid(), anchor.getVerifiedName(), false);
        }
    }

    public static void show(Activity activity, String anchorUid) {
        show(activity, anchorUid, null, false);
    }

    /** Opens the panel of anchorUid in sign mode. */
    public static void showSign(FragmentActivity activity, String anchorUid) {
        show(activity, anchorUid, null, true);
    }

    private static void show(Activity activity, String anchorUid, String name, boolean sign) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || anchorUid == null) {
            return;
        }
        FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
        // show() commits a fragment transaction, which fails once the activity has saved its
        // state, so the panel is quietly not opened then.
        if (manager.isStateSaved()) {
            return;
        }
        // Dismissing the previous panel before adding the new one keeps the findFragmentByTag
        // lookup unambiguous.
        dismissIfShowing(activity);
        FansGroupDialogFragment fragment = new FansGroupDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ANCHOR, anchorUid);
        args.putString(ARG_NAME, name);
        args.putBoolean(ARG_SIGN, sign);
        fragment.setArguments(args);
        fragment.show(manager, TAG);
    }

    /** Closes the panel if the activity shows one. */
    public static void dismissIfShowing(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof FansGroupDialogFragment) {
            ((FansGroupDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = new TextView(inflater.getContext());
        String name = getArguments() != null ? getArguments().getString(ARG_NAME) : null;
        // The uid-only openers and showSign pass a null name, so the uid is shown as the title
        // instead.
        nameView.setText(name != null ? name : getAnchorUid());
        layout.addView(nameView);
        stateView = new TextView(inflater.getContext());
        layout.addView(stateView);
        refresh();
        return layout;
    }

    /** Re-reads the user's state in the anchor's group (a new reminder came in). */
    public void refresh() {
        // stateView is set only in onCreateView, so a refresh before the view exists does nothing
        // and the first real refresh runs from onCreateView.
        if (stateView == null) {
            return;
        }
        boolean joined = FansGroupManager.getInstance().isJoined(getAnchorUid());
        boolean sign = getArguments() != null && getArguments().getBoolean(ARG_SIGN);
        // The checks run in order, so the sign-due text appears only for a signed-in member.
        // Signed in, joined and sign=true gives fans_group_sign_due; signed in, not joined and
        // sign=true gives fans_group_not_joined.
        if (!UserUtilsLite.isLogin()) {
            stateView.setText(com.kailin.yohoo.R.string.fans_group_login);
        } else if (!joined) {
            stateView.setText(com.kailin.yohoo.R.string.fans_group_not_joined);
        } else if (sign) {
            stateView.setText(com.kailin.yohoo.R.string.fans_group_sign_due);
        } else {
            stateView.setText(com.kailin.yohoo.R.string.fans_group_joined);
        }
    }

    /**
     * Gives null when the fragment has no arguments.
     */
    private String getAnchorUid() {
        return getArguments() != null ? getArguments().getString(ARG_ANCHOR) : null;
    }
}
