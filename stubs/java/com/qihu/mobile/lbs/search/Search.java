/*
 * Stand-in for the 360 place-search SDK (com.qihu.mobile.lbs.search): a map service that can't be
 * had. A nearby search finds no place; the app calls no member of the listener, so none is told.
 * Member names are those the app calls.
 */
package com.qihu.mobile.lbs.search;

import android.content.Context;

import java.util.Map;

public class Search {
    /** Hears a search's answers. */
    public interface SearchListener {
    }

    /** Readies the SDK; true when it can search. */
    public static boolean init(Context context) {
        return context != null;
    }

    public Search(Context context, SearchListener listener) {
    }

    /** The point that searches start from. */
    public void setLocation(double latitude, double longitude) {
    }

    public void setCityName(String cityName) {
    }

    /** Looks for places of the keyword within radius metres of the point. */
    public void searchNearby(String keyword, double latitude, double longitude, int radius, int pageNum,
                             int pageSize, Map<String, String> cityName) {
    }

    public void cancelSearch() {
    }
}
