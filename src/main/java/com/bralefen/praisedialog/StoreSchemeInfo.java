package com.bralefen.praisedialog;

import com.lidroid.xutils.BaseBean;

/**
 * Where to send the user to rate the app: the store scheme the server picks for this device.
 */
public class StoreSchemeInfo extends BaseBean {
    public String scheme;
    public String title;
    public String content;
}
