package com.bralefen.search.listener;

/**
 * What the search page's history block asks of its screen.
 */
public interface ISearchHistoryListener {
    /**
     * A history word was tapped: search it again.
     */
    void onHistorySearch(String keyword);

    /**
     * A history word is to be deleted.
     */
    void onHistoryDelete(String keyword);

    /**
     * The whole history is to be cleared.
     */
    void onClearHistory();
}
