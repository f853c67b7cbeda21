package com.bralefen.lashou.bean;

import com.prinono.zego.bean.Icon_list;

/**
 * An activity icon drawn from a tangram template (type 1004) and its data, made from an icon.
 */
public class LashouSubscriptTangramBean extends LashouSubscriptDefaultBean {
    public Icon_list mScriptBean;
    public String templateUrl;
    public String iconData;
}
