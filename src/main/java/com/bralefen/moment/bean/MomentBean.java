package com.bralefen.moment.bean;

import java.util.ArrayList;

/**
 * The moments of a live (FEED.MOMENT_LIST).
 */
public class MomentBean {
    public ArrayList<MomentItemBean> list;
}
