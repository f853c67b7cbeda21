package com.bralefen.proom.bean;

/**
 * The "p_setting" sync key: a public room's settings; dynamicBackground is set by the sync parser
 * when the settings carry one.
 */
public class ProomSetting {
    private Boolean dynamicBackground;

    public Boolean getDynamicBackground() {
        return dynamicBackground;
    }

    public void setDynamicBackground(Boolean dynamicBackground) {
        this.dynamicBackground = dynamicBackground;
    }
}
