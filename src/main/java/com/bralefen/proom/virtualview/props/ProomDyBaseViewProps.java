/*
 * Turns one node of the room layout JSON into typed state for the view built from it. The
 * constructor reads everything once: the raw "prop" and "data" objects are kept as given, while
 * the layout, corner, background and gradient parts become beans, or null when absent or rejected.
 * Layout, corner, colour, visibility and click dispatch have setters so the view can change them
 * later, while name, id, prop, data and gradient stay as parsed.
 */
package com.bralefen.proom.virtualview.props;

import android.view.View;

import com.bralefen.proom.ProomLayoutUtils;
import com.bralefen.proom.virtualview.bean.ProomDyColorBean;
import com.bralefen.proom.virtualview.bean.ProomDyGradientBean;
import com.bralefen.proom.virtualview.bean.ProomDyLayoutBean;
import com.bralefen.proom.virtualview.bean.ProomDyRoundBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One node of the room layout JSON: {"name": type, "prop": {"id", "layout", "round", "bgColor",
 * "gradient", "visible", "isDispatchOnClickEvent", ...}, "data": {prop: expression}}. The view
 * built from it keeps these as its current state.
 */
public class ProomDyBaseViewProps {
    private final String name;
    private final JSONObject prop;
    private final JSONObject data;
    private final String id;
    private ProomDyLayoutBean layout;
    private ProomDyRoundBean round;
    private ProomDyColorBean bgColor;
    private ProomDyGradientBean gradient;
    private int visibility;
    private boolean dispatchOnClickEvent;

    public ProomDyBaseViewProps(JSONObject node) {
        name = node.optString("name");
        // A node without a "prop" object gets an empty one, so the reads below and getProp never
        // meet null; "data" has no such fallback and may be null.
        prop = node.optJSONObject("prop") == null ? new JSONObject() : node.optJSONObject("prop");
        data = node.optJSONObject("data");
        // A node without its own "id" takes its type name, so two unnamed nodes of one type share
        // an id.
        id = prop.optString("id", name);
        JSONObject jLayout = prop.optJSONObject("layout");
        layout = jLayout == null ? null : new ProomDyLayoutBean(jLayout);
        JSONObject jRound = prop.optJSONObject("round");
        // Corner and colour beans are built only when their own isValid accepts the raw object,
        // while layout and gradient are built from any object present.
        round = ProomDyRoundBean.isValid(jRound) ? new ProomDyRoundBean(jRound) : null;
        JSONObject jColor = prop.optJSONObject("bgColor");
        bgColor = ProomDyColorBean.isValid(jColor) ? new ProomDyColorBean(jColor) : null;
        JSONObject jGradient = prop.optJSONObject("gradient");
        gradient = jGradient == null ? null : new ProomDyGradientBean(jGradient);
        // "visible" is read as a string with "true" as its default and mapped to VISIBLE or GONE,
        // never INVISIBLE, so a hidden node takes no room.
        visibility = ProomLayoutUtils.INSTANCE.parseBoolean(prop.optString("visible", "true"), true) ? View.VISIBLE : View.GONE;
        // A missing key gives false.
        dispatchOnClickEvent = prop.optBoolean("isDispatchOnClickEvent");
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /** The node's own properties ("prop"), for the view types that read more of them. */
    public JSONObject getProp() {
        return prop;
    }

    public JSONObject getData() {
        return data;
    }

    public ProomDyLayoutBean getLayout() {
        return layout;
    }

    public void setLayout(ProomDyLayoutBean layout) {
        this.layout = layout;
    }

    public ProomDyRoundBean getRound() {
        return round;
    }

    public void setRound(ProomDyRoundBean round) {
        this.round = round;
    }

    public ProomDyColorBean getBgColor() {
        return bgColor;
    }

    public void setBgColor(ProomDyColorBean bgColor) {
        this.bgColor = bgColor;
    }

    public ProomDyGradientBean getGradient() {
        return gradient;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public boolean isDispatchOnClickEvent() {
        return dispatchOnClickEvent;
    }

    public void setDispatchOnClickEvent(boolean dispatchOnClickEvent) {
        this.dispatchOnClickEvent = dispatchOnClickEvent;
    }

    /** Merges an array of prop objects (as an H5 page sends them) into one object, later keys winning. */
    public JSONObject parseJsonArray(JSONArray array) throws JSONException {
        JSONObject merged = new JSONObject();
        for (int i = 0; i < array.length(); i++) {
            JSONObject each = array.optJSONObject(i);
            if (each == null) {
                continue;
            }
            JSONArray names = each.names();
            // names() is null for an empty object, which the loop guard skips; entries that aren't
            // objects were skipped above. Example: [{"a":1},{"a":2,"b":3}] merges to
            // {"a":2,"b":3}.
            for (int k = 0; names != null && k < names.length(); k++) {
                String key = names.getString(k);
                merged.put(key, each.get(key));
            }
        }
        return merged;
    }
}
