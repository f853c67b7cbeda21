/*
 * Builds a GradientDrawable from a JSON list of colour objects. It runs left to right, or top to
 * bottom when "vertical" is true.
 */
package com.bralefen.proom.virtualview.bean;

import android.graphics.drawable.GradientDrawable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A gradient background of a view of the room layout: {"colors": [{"color": ..}, ..],
 * "vertical": true|false}.
 */
public class ProomDyGradientBean {
    private final JSONObject json;

    public ProomDyGradientBean(JSONObject json) {
        this.json = json;
    }

    /** Null when fewer than two readable colours are given. */
    public GradientDrawable toDrawable() {
        JSONArray list = json.optJSONArray("colors");
        if (list == null) {
            return null;
        }
        int[] colors = new int[list.length()];
        int count = 0;
        // Unreadable entries are skipped rather than turned into black, so the readable colours
        // keep their order with no gaps.
        for (int i = 0; i < list.length(); i++) {
            JSONObject color = list.optJSONObject(i);
            if (ProomDyColorBean.isValid(color)) {
                colors[count++] = new ProomDyColorBean(color).getColor();
            }
        }
        if (count < 2) {
            return null;
        }
        // For example, three entries with the middle one unreadable give a count of 2, so only the
        // first two slots go into the gradient.
        int[] used = new int[count];
        System.arraycopy(colors, 0, used, 0, count);
        return new GradientDrawable(json.optBoolean("vertical")
                ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT, used);
    }
}
