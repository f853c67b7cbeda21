package com.bralefen.lashou.model.list;

/**
 * One equipment of the nobility shop as its configuration describes it: the id, the still image
 * and, for animated ones, the animation.
 */
public class EquipmentProperty {
    public String id;
    public String image;
    public EffectAnim effectAnim;

    /** The animation of an equipment: the url of its frames. */
    public static class EffectAnim {
        public String url;
    }
}
