/*
 * Collects the default data for the search page: one network request fetches focus tags through
 * ConcurrentDataLoader, and hot tags are read from a cached JSON preference once the results
 * arrive. The cached hot tags are passed twice, as a plain list and wrapped in a TagsBannerFeed.
 * All five values are then handed to the listener in a single callback.
 */
package com.bralefen.search.fragment;

import android.text.TextUtils;

import com.bralefen.bean.TagBannerItem;
import com.bralefen.bean.TagsBannerFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.main.requests.RequestUtils;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.ConcurrentDataLoader;
import com.bralefen.network.Request.ModelAdapterRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only focus tags are fetched over the network. Hot tags come from the preference cache (as a
 * list and as the hot-search feed), and the other two values are always null.
 */
public class SearchDefaultDataloader {

    /**
     * May be null; results that arrive then are dropped without being read.
     */
    private SearchDefaultDataloaderListener listener;

    public SearchDefaultDataloader(SearchDefaultDataloaderListener listener) {
        this.listener = listener;
    }

    public interface SearchDefaultDataloaderListener {
        /**
         * The arguments are given positionally, so both sides must keep this order.
         */
        void onDefaultDataLoaded(List<String> hotTags, FocusData focusTags, FocusData myLiveTags, TagsBannerFeed socialTags, FocusData portraitTags);
    }

    /**
     * The request array and the class array are matched by index, so FocusData at index 0
     * describes the focus-tag request, and the result for it is read back from results[0].
     */
    public void loadDefaultData() {
        ModelAdapterRequest focusTagsRequest = RequestUtils.yohooTagRequest();

        ConcurrentDataLoader dataLoader = new ConcurrentDataLoader();
        dataLoader.load(
                new ModelAdapterRequest[]{focusTagsRequest},
                new Class[]{FocusData.class},
                new ConcurrentDataLoader.Callbacks() {
                    @Override
                    public void onResults(Object[] results) {
                        if (listener == null) {
                            return;
                        }
                        // With no results, the cache is not read, so hot tags also arrive as null
                        // even when they are cached.
                        if (results == null) {
                            listener.onDefaultDataLoaded(null, null, null, null, null);
                            return;
                        }
                        List<String> hotTags = loadCachedHotTags();
                        FocusData focusTags = null;
                        // A missing entry or an entry of another type leaves focusTags null; no
                        // exception is raised.
                        if (results.length > 0 && results[0] instanceof FocusData) {
                            focusTags = (FocusData) results[0];
                        }
                        FocusData myLiveTags = null;
                        // The page's hot-search cloud reads the hot tags from this feed.
                        TagsBannerFeed socialTags = hotTagsFeed(hotTags);
                        FocusData portraitTags = null;
                        listener.onDefaultDataLoaded(hotTags, focusTags, myLiveTags, socialTags, portraitTags);
                    }
                });
    }

    /**
     * A null list gives a null feed, and an empty list gives a feed with an empty tags list. For
     * the list ["a","b"], the feed holds two items whose name fields are "a" and "b"; no other
     * field is set.
     */
    private static TagsBannerFeed hotTagsFeed(List<String> hotTags) {
        if (hotTags == null) {
            return null;
        }
        TagsBannerFeed feed = new TagsBannerFeed();
        feed.tags = new ArrayList<>(hotTags.size());
        for (String tag : hotTags) {
            TagBannerItem item = new TagBannerItem();
            item.name = tag;
            feed.tags.add(item);
        }
        return feed;
    }

    /**
     * The expected form is an object with a "tags" array of objects, each with a string "tag". For
     * {"tags":[{"tag":"x"}]} this returns ["x"]. An empty array gives an empty list, not null.
     */
    private List<String> loadCachedHotTags() {
        String json = PreferenceManagerLite.getString("search_hot_tags");
        // A missing or empty preference falls through to the null return below.
        if (TextUtils.isEmpty(json)) {

        } else {
            try {
                JSONObject hotTagsObject = new JSONObject(json);
                JSONArray tags = hotTagsObject.getJSONArray("tags");
                List<String> hotTags = new ArrayList<>(tags.length());
                for (int i = 0; i < tags.length(); i++) {
                    JSONObject object = tags.getJSONObject(i);
                    String tag = object.getString("tag");
                    hotTags.add(tag);
                }
                return hotTags;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
