package com.bralefen.ranklist.bean;

import com.bralefen.bean.AuchorBean;
import com.lidroid.xutils.BaseBean;

/**
 * One row of a gift contribution rank: the giving user, the row's icon, and whether the giver
 * asked to stay hidden.
 */
public class RankGiftItemBean extends BaseBean {
    public AuchorBean user;
    public String icon;
    public boolean is_hide;
}
