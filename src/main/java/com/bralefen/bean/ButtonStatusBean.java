package com.bralefen.bean;

/**
 * The "buttonStatus" sync key: which room buttons show; shopButton "1" shows the shop button.
 */
public class ButtonStatusBean {
    public String shopButton;
}
