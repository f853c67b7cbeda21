package com.prinono.zego.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The answer to sending a comment in a room (the answer's data): where the line stands in the
 * room's chat, its text, how long the sender must wait before the next danmaku; the envelope's data
 * (BaseBean.data, the answer's JSON text) carries the sender's extra display info (e.g. the knight badge).
 */
public class CommentBean extends BaseBean {
    public int index;
    public String content;
    public int waittime;
}
