package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The link-mic prepare answer for a user in a party room: whether the user has an application
 * pending (applied, with its linkid) and how many links the room holds (num).
 */
public class LinkPrepareBean extends BaseBean {
    public boolean applied;
    public String linkid;
    public int num;
}
