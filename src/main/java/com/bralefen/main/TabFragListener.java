/*
 * Callbacks for a tab's visibility, hidden state and refresh, plus a count.
 */
package com.bralefen.main;

public interface TabFragListener {
    void onVisibilityChanged(boolean visible);
    void onTabHiddenChanged(boolean hidden);
    void onRefresh();
    int getCount();
}
