package com.bralefen.detail.refactor.livefeature.proom.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The link-mic apply list of a party room: how many users applied (applies.total).
 */
public class LinkUserListData extends BaseBean {
    public Applies applies;

    public static class Applies {
        public int total;
    }
}
