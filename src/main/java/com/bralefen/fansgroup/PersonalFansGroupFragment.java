package com.bralefen.fansgroup;

import androidx.fragment.app.Fragment;

/**
 * The user's own fans-group page.
 */
public class PersonalFansGroupFragment extends Fragment {

    /** The screen hosting the page: tells whether it is in landscape (the page lays out narrow). */
    public interface EnvAware {
        boolean isLandscape();
    }
}
