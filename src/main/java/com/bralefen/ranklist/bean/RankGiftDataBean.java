package com.bralefen.ranklist.bean;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;

/**
 * A user's gift contribution rank (HttpConstant.RANK.GIFT_RANK), biggest giver first.
 */
public class RankGiftDataBean extends BaseBean {
    public ArrayList<RankGiftItemBean> rank;
    /**
     * The ranked user hides who contributes to them: the card then shows no top contributor.
     */
    public boolean hidden_yohoo_fans_contributes_rank;
}
