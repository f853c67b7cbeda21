package com.bralefen.env;

/**
 * Drawing order of the layers inside one camera widget (the ordinal is the z-order).
 */
public enum WidgetSubZorder {
    FaceU
}
