package com.bralefen.proom.virtualview.bean;

import com.bralefen.proom.ProomLayoutUtils;

import org.json.JSONObject;

/**
 * Where a view of the room layout sits in its group, in the layout's design units (the root's
 * layout width maps to the screen width): left (l), top (t), right (r), bottom (b), width (w) and
 * height (h), "auto" for a wrapped size, and centring in the group (cx, cy). Unset edges and sizes
 * are Integer.MIN_VALUE once converted to pixels.
 */
public class ProomDyLayoutBean {
    private final JSONObject json;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int width;
    private int height;

    public ProomDyLayoutBean(JSONObject json) {
        this.json = json;
        reCalcLayout();
    }

    /** Converts the design values to pixels again (the layout width may have changed). */
    public void reCalcLayout() {
        left = px("l");
        top = px("t");
        right = px("r");
        bottom = px("b");
        width = px("w");
        height = px("h");
    }

    private int px(String key) {
        if (!json.has(key) || "auto".equals(json.optString(key))) {
            return Integer.MIN_VALUE;
        }
        double value = json.optDouble(key, Double.NaN);
        return Double.isNaN(value) ? Integer.MIN_VALUE : ProomLayoutUtils.INSTANCE.toPx(value);
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean getWidthAuto() {
        return "auto".equals(json.optString("w"));
    }

    public boolean getHeightAuto() {
        return "auto".equals(json.optString("h"));
    }

    public boolean getCenterLand() {
        return json.optBoolean("cx");
    }

    public boolean getCenterPort() {
        return json.optBoolean("cy");
    }
}
