package com.bralefen.main.nearby;

import com.bralefen.base.BaseFragment;

/**
 * Base of the nearby pages. nearbyVisited tells the bottom bar whether the nearby tab has been
 * opened in this run.
 */
public abstract class BaseNearbyFragment extends BaseFragment {
    public static boolean nearbyVisited;

    /**
     * The page is shown again (true) or left (false); a shown page reloads from its top.
     */
    public abstract void setActive(boolean active);
}
