package com.bralefen.profile.me;

/**
 * A page inside a sticky header layout that hears whether the tab bar has stuck to the top.
 */
public interface MeFragmentListener {
    void onStickChanged(boolean stick);
}
