/*
 * Turns a JSON colour into one ARGB int, taking the RGB from the colour string and the alpha from
 * a number clamped to 0..1.
 */
package com.bralefen.proom.virtualview.bean;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * A colour of the room layout: {"color": "#RRGGBB", "alpha": 0..1}.
 */
public class ProomDyColorBean {
    private final int color;

    public ProomDyColorBean(JSONObject json) {
        Integer rgb = parse(json.optString("color"));
        int alpha = (int) Math.round(Math.max(0, Math.min(1, json.optDouble("alpha", 1))) * 255);
        // Any alpha in the string is dropped. Alpha 0.5 gives round(127.5) = 128, so "#FF0000"
        // becomes 0x80FF0000, and an unreadable colour gives black at that alpha.
        color = ((rgb == null ? 0 : rgb) & 0x00FFFFFF) | (alpha << 24);
    }

    /** A colour object whose "color" can be read. */
    public static boolean isValid(JSONObject json) {
        return json != null && parse(json.optString("color")) != null;
    }

    private static Integer parse(String text) {
        try {
            return Color.parseColor(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getColor() {
        return color;
    }
}
