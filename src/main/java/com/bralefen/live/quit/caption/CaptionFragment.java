/*
 * Shows a scrollable caption panel built in code from the groups handed to newInstance, whose
 * flags travel in the fragment's arguments. onAttach picks the host activity as listener when it
 * implements the interface, and onDetach drops it again. onCreateView reads the flags, lists each
 * group's title and lines, and adds an optional block checkbox and a refresh button. Both controls
 * only report to the listener; neither changes the list shown.
 */
package com.bralefen.live.quit.caption;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the caption groups pushed to a room (title, then its lines). The viewer may block the
 * captions (checkbox) and ask for them again (refresh); both go to the activity when it is an
 * OnFragmentInteractionListener.
 */
public class CaptionFragment extends DialogFragment {

    /** What the caption panel tells its activity. */
    public interface OnFragmentInteractionListener {
        void onBlockChanged(boolean blocked);

        void onRefresh();
    }

    private static final String ARG_RELATE_ID = "relateid";
    private static final String ARG_CANCELABLE = "cancelable";
    private static final String ARG_SHOW_BLOCK = "show_block";
    private static final String ARG_BLOCKED = "blocked";

    private final List<CaptionGroup> groups = new ArrayList<>();
    private OnFragmentInteractionListener listener;

    public static CaptionFragment newInstance(String relateId, List<CaptionGroup> groups, boolean cancelable,
                                              boolean showBlock, boolean blocked) {
        CaptionFragment fragment = new CaptionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATE_ID, relateId);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        args.putBoolean(ARG_SHOW_BLOCK, showBlock);
        args.putBoolean(ARG_BLOCKED, blocked);
        fragment.setArguments(args);
        if (groups != null) {
            // The groups are copied into the fragment's own list, so later adds or removes on the
            // caller's list do not change the panel.
            fragment.groups.addAll(groups);
        }
        return fragment;
    }

    public String getRelateId() {
        // Null when the fragment was created without arguments.
        return getArguments() == null ? null : getArguments().getString(ARG_RELATE_ID);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null, so the checkbox
        // and refresh button then tell nobody.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without arguments an empty bundle supplies the defaults: cancelable, no block checkbox,
        // not blocked.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        setCancelable(args.getBoolean(ARG_CANCELABLE, true));
        Context context = inflater.getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the padding; at density 2.0 this gives 32 px on each side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        for (CaptionGroup group : groups) {
            // Null groups are skipped rather than drawn as empty titles.
            if (group == null) {
                continue;
            }
            TextView title = new TextView(context);
            title.setText(group.title);
            title.setTextSize(16);
            box.addView(title);
            for (String line : group.captions) {
                TextView text = new TextView(context);
                text.setText(line);
                box.addView(text);
            }
        }
        if (args.getBoolean(ARG_SHOW_BLOCK, false)) {
            CheckBox block = new CheckBox(context);
            block.setText("\u5c4f\u853d\u5b57\u5e55");
            block.setChecked(args.getBoolean(ARG_BLOCKED, false));
            block.setOnCheckedChangeListener((button, checked) -> {
                // Writes the new state back into the bundle, so a view rebuilt from the same
                // arguments starts the checkbox as the user left it.
                args.putBoolean(ARG_BLOCKED, checked);
                // The listener is null after onDetach or for a host without the interface; the
                // change is then only kept in the bundle.
                if (listener != null) {
                    listener.onBlockChanged(checked);
                }
            });
            box.addView(block);
        }
        Button refresh = new Button(context);
        refresh.setText("\u5237\u65b0");
        refresh.setGravity(Gravity.CENTER);
        refresh.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
        box.addView(refresh);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(box);
        return scroll;
    }
}
