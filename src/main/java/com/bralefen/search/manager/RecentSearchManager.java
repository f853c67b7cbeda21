package com.bralefen.search.manager;

import com.bralefen.search.PreferenceRecentSearches;
import com.bralefen.search.RecentSearches;

import java.util.List;

/**
 * The user's recent search words (at most 5, newest first), kept in the preferences. Changes are
 * held in memory until save(); load() reads the stored words back. The stored words are read at
 * first use.
 */
public class RecentSearchManager {
    private static RecentSearchManager instance;

    private final RecentSearches searches = new PreferenceRecentSearches("search_recent_words", 5);

    private RecentSearchManager() {
        searches.resume();
    }

    public static synchronized RecentSearchManager getInstance() {
        if (instance == null) {
            instance = new RecentSearchManager();
        }
        return instance;
    }

    /**
     * Puts the word first; a blank word is ignored.
     */
    public void add(String word) {
        searches.addWord(word);
    }

    public void remove(String word) {
        searches.remove(word);
    }

    public void clear() {
        searches.clear();
    }

    public List<String> getRecentSearches() {
        return searches.getWords();
    }

    public void save() {
        searches.save();
    }

    public void load() {
        searches.resume();
    }
}
