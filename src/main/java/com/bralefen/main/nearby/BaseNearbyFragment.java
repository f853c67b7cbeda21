package com.bralefen.main.nearby;

import androidx.fragment.app.Fragment;

/**
 * Base of the nearby pages. nearbyVisited tells the bottom bar whether the nearby tab has been
 * opened in this run.
 */
public abstract class BaseNearbyFragment extends Fragment {
    public static boolean nearbyVisited;
}
