package com.rallavel.lib.asocial.constant;

/**
 * The app's ids at the social and pay services: the WeChat app id is the setting
 * bralefen.wxAppId (none by default).
 */
public class Config {
    public static final String wxAppId = System.getProperty("bralefen.wxAppId", "");
}
