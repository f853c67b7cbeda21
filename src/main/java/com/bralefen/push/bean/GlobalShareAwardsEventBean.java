package com.bralefen.push.bean;

/**
 * A share award was granted: the text the screen in front shows for it.
 */
public class GlobalShareAwardsEventBean {
    public String text;

    public GlobalShareAwardsEventBean(String text) {
        this.text = text;
    }
}
