package com.bralefen.bean;

/**
 * A VIP room entry of the cloud settings: the anchor whose room gets the VIP welcome.
 */
public class VipBean {
    public String AnchorID;
    /** The notice shown to the viewer of the VIP room. */
    public String AlertText;
    /** The poster shared from the notice. */
    public String PosterURL;
}
