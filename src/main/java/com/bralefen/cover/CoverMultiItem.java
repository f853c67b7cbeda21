/*
 * Reads a JSON array text into items kept in array order. It throws JSONException when the text is
 * not an array or an element is not an object.
 */
package com.bralefen.cover;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One cover (start-screen picture) from the "cover_list" setting: its show window, its image and
 * where a tap goes. Times are Unix seconds.
 */
public class CoverMultiItem {
    public Date start;
    public Date expire;
    public String md5;
    public String image;
    public String url;
    public String ad_param;

    public static List<CoverMultiItem> parse(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<CoverMultiItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            CoverMultiItem item = new CoverMultiItem();
            // Seconds times 1000 gives milliseconds, so 60 becomes 60000 ms. A missing key leaves
            // the date null, while the missing string fields below become "".
            item.start = obj.has("start") ? new Date(obj.getLong("start") * 1000L) : null;
            item.expire = obj.has("expire") ? new Date(obj.getLong("expire") * 1000L) : null;
            item.md5 = obj.optString("md5");
            item.image = obj.optString("image");
            item.url = obj.optString("url");
            item.ad_param = obj.optString("ad_param");
            items.add(item);
        }
        return items;
    }
}
