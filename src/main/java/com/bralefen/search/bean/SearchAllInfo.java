/*
 * Holds the users and public rooms of a search answer. SearchInfoParser maps the answer's JSON
 * object onto these fields by turning it back into a string and parsing that with JSONUtils.
 */
package com.bralefen.search.bean;

import com.bralefen.bean.AnchorProomBean;
import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.IParser;
import com.engine.utils.JSONUtils;
import com.lidroid.xutils.BaseBean;

import org.json.JSONObject;

import java.util.List;

/**
 * What a search finds: users and public rooms.
 */
public class SearchAllInfo extends BaseBean {
    public List<AuchorBean> users;
    public List<AnchorProomBean> publicrooms;

    public static class SearchInfoParser implements IParser<SearchAllInfo> {
        @Override
        public SearchAllInfo parse(JSONObject data) {
            return JSONUtils.fromJson(SearchAllInfo.class, data.toString());
        }
    }
}
