package com.bralefen.proom.virtualview.bean;

import android.graphics.drawable.GradientDrawable;

import com.bralefen.proom.ProomLayoutUtils;

import org.json.JSONObject;

/**
 * Rounded corners of a view of the room layout, in design units: one radius for all corners
 * ("r"), or one per corner ("lt", "rt", "rb", "lb").
 */
public class ProomDyRoundBean {
    private static final String[] CORNERS = {"lt", "rt", "rb", "lb"};
    private final JSONObject json;
    private final float[] radii = new float[8];

    public ProomDyRoundBean(JSONObject json) {
        this.json = json;
        reCalcSize();
    }

    public static boolean isValid(JSONObject json) {
        if (json == null) {
            return false;
        }
        if (json.has("r")) {
            return true;
        }
        for (String corner : CORNERS) {
            if (json.has(corner)) {
                return true;
            }
        }
        return false;
    }

    /** Converts the radii to pixels again. */
    public void reCalcSize() {
        double all = json.optDouble("r", 0);
        for (int i = 0; i < CORNERS.length; i++) {
            float radius = ProomLayoutUtils.INSTANCE.toPx(json.optDouble(CORNERS[i], all));
            radii[i * 2] = radius;
            radii[i * 2 + 1] = radius;
        }
    }

    public void setRound(GradientDrawable drawable) {
        drawable.setCornerRadii(radii.clone());
    }

    public GradientDrawable toDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        setRound(drawable);
        return drawable;
    }
}
