package com.bralefen.main.exploretag.manager;

import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;

import com.rallavel.lib.tabindiactorlib.bean.TitleCategoryBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's categories (explore tags), fetched at start and kept for the home page.
 */
public class ExploreTagManager {
    static final String KEY_CATEGORIES = "explore_tag_categories";

    /** Posted when an answer's categories are kept, for the pages that show them. */
    public static class CategoriesKept {
    }

    public static void preload() {
        HttpClient.addRequest(new JsonRequest(HttpConstant.FEED.CATEGORY_LIST, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject json) {
                if (json != null && json.optJSONArray("data") != null) {
                    PreferenceManagerLite.setString(KEY_CATEGORIES, json.optJSONArray("data").toString());
                    EventBusManager.getInstance().getEventBus().post(new CategoriesKept());
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String msg, JSONObject json) {
            }
        }));
    }

    /** Asks the server for the categories again (as at start). */
    public static void init() {
        preload();
    }

    /**
     * The categories kept by preload(), in the server's order; none before the first answer.
     */
    public static List<TitleCategoryBean> getCategoryBeans() {
        List<TitleCategoryBean> beans = new ArrayList<>();
        String kept = PreferenceManagerLite.getString(KEY_CATEGORIES, null);
        if (kept == null) {
            return beans;
        }
        try {
            JSONArray array = new JSONArray(kept);
            for (int i = 0; i < array.length(); i++) {
                TitleCategoryBean bean = TitleCategoryBean.fromJSON(array.optJSONObject(i));
                if (bean != null) {
                    beans.add(bean);
                }
            }
        } catch (JSONException e) {
            // a damaged copy counts as none
        }
        return beans;
    }

    private static final ExploreTagManager INSTANCE = new ExploreTagManager();

    public static ExploreTagManager getInstance() {
        return INSTANCE;
    }

    /**
     * The shown name of the category whose rank name is given (a sub-category "rank-sub" goes by
     * its category); the rank name itself when no kept category has it.
     */
    public String getTagName(String rankName) {
        if (rankName == null) {
            return "";
        }
        String category = rankName.contains("-") ? rankName.substring(0, rankName.indexOf('-')) : rankName;
        for (TitleCategoryBean bean : getCategoryBeans()) {
            if (category.equals(bean.rank_name)) {
                return bean.name;
            }
        }
        return rankName;
    }
}
