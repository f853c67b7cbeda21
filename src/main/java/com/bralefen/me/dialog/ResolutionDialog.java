/*
 * Offers three resolutions as a single-choice list whose labels match RESOLUTIONS index by index.
 * A pick stores the height in PreferenceManager, tells the listener if one is set, and closes the
 * dialog.
 */
package com.bralefen.me.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.bralefen.manager.PreferenceManager;

/**
 * Picks the live resolution (标清 360, 高清 504, 超清 720): the choice is stored and handed to the
 * listener.
 */
public class ResolutionDialog {
    private static final int[] RESOLUTIONS = {360, 504, 720};
    private static final String[] LABELS = {"标清", "高清", "超清"};

    public interface OnSelectResolution {
        void onSelectResolution(int res);
    }

    private final Context context;
    private OnSelectResolution listener;

    public ResolutionDialog(Context context) {
        this.context = context;
    }

    public void setOnSelectResolutionListener(OnSelectResolution listener) {
        this.listener = listener;
    }

    public void show() {
        // Stays -1, which preselects no row, when the stored resolution matches none of 360, 504
        // or 720. For example, a stored 480 leaves all three rows unchecked.
        int checked = -1;
        for (int i = 0; i < RESOLUTIONS.length; i++) {
            if (RESOLUTIONS[i] == PreferenceManager.getResolution()) {
                checked = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("分辨率")
                .setSingleChoiceItems(LABELS, checked, (dialog, which) -> {
                    // Stored before the listener runs, so a listener that reads PreferenceManager
                    // already sees the new value.
                    PreferenceManager.setResolution(RESOLUTIONS[which]);
                    if (listener != null) {
                        listener.onSelectResolution(RESOLUTIONS[which]);
                    }
                    dialog.dismiss();
                })
                .show();
    }
}
