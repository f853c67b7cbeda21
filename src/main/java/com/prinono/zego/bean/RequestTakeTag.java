package com.prinono.zego.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer to taking a tag (or caption tag) in a room: whether it was taken, and why not.
 */
public class RequestTakeTag extends BaseBean {
    public boolean result;
    public String tag;
    public String msg;
}
