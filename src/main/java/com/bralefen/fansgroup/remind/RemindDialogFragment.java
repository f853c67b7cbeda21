/*
 * Shows a reminder pushed for an anchor's fans group as a dialog built in code: a vertical column
 * of the anchor's name, the message and an open button. The Remind travels as a Serializable
 * argument, so it comes back with the fragment when the system recreates it; tapping open shows
 * FansGroupDialogFragment for the anchor and then closes this dialog. dismissIfShowing closes an
 * instance found under TAG, which it finds only when the dialog was shown with that tag.
 */
package com.bralefen.fansgroup.remind;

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
import androidx.fragment.app.FragmentManager;

import com.bralefen.fansgroup.FansGroupDialogFragment;

import java.io.Serializable;

/**
 * A pushed reminder to join (or renew in) an anchor's fans group: the anchor's name and the
 * message, with a button that opens the anchor's fans group panel.
 */
public class RemindDialogFragment extends DialogFragment {
    /**
     * findFragmentByTag in dismissIfShowing finds the dialog only if it was shown under exactly
     * this tag.
     */
    public static final String TAG = "RemindDialogFragment";
    private static final String ARG_REMIND = "remind";

    /** What the reminder shows: the anchor's avatar and name, the text, the anchor's uid. */
    public static class Remind implements Serializable {
        /**
         * Every field has to stay a Serializable type, since the whole Remind is put into the
         * arguments Bundle.
         */
        public final String headimg;
        public final String name;
        public final String text;
        public final String anchor;

        public Remind(String headimg, String name, String text, String anchor) {
            this.headimg = headimg;
            this.name = name;
            this.text = text;
            this.anchor = anchor;
        }
    }

    /**
     * Passed as arguments rather than to a constructor, because the system recreates a fragment
     * with its no-argument constructor and gives back only the arguments.
     */
    public static RemindDialogFragment newInstance(Remind remind) {
        RemindDialogFragment fragment = new RemindDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_REMIND, remind);
        fragment.setArguments(args);
        return fragment;
    }

    public static void dismissIfShowing(FragmentManager manager) {
        // A null manager is accepted and ignored.
        if (manager == null) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(TAG);
        // instanceof is false for null, so when nothing is found under the tag nothing happens;
        // dismissing with state loss allowed also works after the host has saved its state.
        if (fragment instanceof RemindDialogFragment) {
            ((RemindDialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without arguments remind is null: the dialog then shows empty name and text, and the
        // open button only dismisses.
        final Remind remind = getArguments() != null ? (Remind) getArguments().getSerializable(ARG_REMIND) : null;
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = new TextView(inflater.getContext());
        TextView textView = new TextView(inflater.getContext());
        TextView openView = new TextView(inflater.getContext());
        if (remind != null) {
            nameView.setText(remind.name);
            textView.setText(remind.text);
        }
        openView.setText(com.kailin.yohoo.R.string.fans_group_open);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open button shows the anchor's panel first and dismisses afterwards, so the
                // panel is asked for while this dialog is still attached to its activity.
                if (remind != null) {
                    FansGroupDialogFragment.show(getActivity(), remind.anchor);
                }
                // Dismisses even when there was no anchor to open.
                dismissAllowingStateLoss();
            }
        });
        // The order of addView fixes the order from top to bottom: name, text, then the button.
        layout.addView(nameView);
        layout.addView(textView);
        layout.addView(openView);
        return layout;
    }
}
