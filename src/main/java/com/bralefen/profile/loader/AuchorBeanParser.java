/*
 * Makes an AuchorBean by turning the data object back into a string and letting one shared Gson
 * map it onto the bean; a null object gives null.
 */
package com.bralefen.profile.loader;

import com.bralefen.bean.AuchorBean;
import com.bralefen.bean.feed.IParser;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads a user's info answer ("data") into an AuchorBean.
 */
public class AuchorBeanParser implements IParser<AuchorBean> {
    private static final Gson GSON = new Gson();

    @Override
    public AuchorBean parse(JSONObject data) {
        return data == null ? null : GSON.fromJson(data.toString(), AuchorBean.class);
    }
}
