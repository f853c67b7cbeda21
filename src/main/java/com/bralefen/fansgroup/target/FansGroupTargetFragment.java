package com.bralefen.fansgroup.target;

import androidx.fragment.app.Fragment;

/**
 * The fans-group target (task) page.
 */
public class FansGroupTargetFragment extends Fragment {

    /** The screen hosting the page opens the task gift dialog for a task's action. */
    public interface TaskGiftDialog {
        void showTaskGiftDialog(String action);
    }
}
