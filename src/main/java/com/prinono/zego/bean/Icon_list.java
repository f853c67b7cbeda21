package com.prinono.zego.bean;

/**
 * One activity icon of a live room (an item of the server's "icon_list"): shown to visitors only
 * when visitor_see is 1; a tangram icon is drawn from its template and data.
 */
public class Icon_list {
    public String activity_id;
    public int visitor_see;
    public boolean is_tangram;
    public String templateUrl;
    public String iconData;
}
