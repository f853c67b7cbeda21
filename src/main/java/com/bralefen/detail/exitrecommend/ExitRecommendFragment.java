/*
 * Builds a two-button dialog shown when a viewer leaves a live room. The room ids are kept in the
 * fragment's arguments bundle, while the listener is a plain field set after newInstance. Only the
 * positive button reaches the listener.
 */
package com.bralefen.detail.exitrecommend;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asked when the viewer leaves a live room: stay in the room, or leave it (the listener's onExit).
 */
public class ExitRecommendFragment extends DialogFragment {

    /** Told when the viewer chose to leave. */
    public interface Listener {
        void onExit();
    }

    private static final String ARG_RELATE_ID = "relateid";
    private static final String ARG_PROOM_ID = "proomid";
    private Listener listener;

    /**
     * Either id may be null, and the matching getter then returns null.
     */
    public static ExitRecommendFragment newInstance(String relateId, String proomId) {
        ExitRecommendFragment fragment = new ExitRecommendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RELATE_ID, relateId);
        args.putString(ARG_PROOM_ID, proomId);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public String getRelateId() {
        // Returns null when the fragment has no arguments, as happens when it is made with the
        // constructor instead of newInstance.
        return getArguments() == null ? null : getArguments().getString(ARG_RELATE_ID);
    }

    public String getProomId() {
        return getArguments() == null ? null : getArguments().getString(ARG_PROOM_ID);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext throws if the fragment is not attached.
        return new AlertDialog.Builder(requireContext())
                .setMessage("\u786e\u5b9a\u79bb\u5f00\u76f4\u64ad\u95f4\u5417\uff1f")
                .setPositiveButton("\u79bb\u5f00", (dialog, which) -> {
                    // With no listener set, the positive button only closes the dialog, since
                    // AlertDialog buttons dismiss it by default.
                    if (listener != null) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("\u7559\u4e0b", (dialog, which) -> dismissAllowingStateLoss())
                .create();
    }
}
