package com.bralefen.bean;

/**
 * A VIP room entry of the cloud settings: the anchor whose room gets the VIP welcome.
 */
public class VipBean {
    public String AnchorID;
}
