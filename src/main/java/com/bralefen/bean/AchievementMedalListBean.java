package com.bralefen.bean;

import com.lidroid.xutils.BaseBean;

import java.util.ArrayList;

/**
 * The medals a user has won (HttpConstant.AchievementWall.URL), in wall order.
 */
public class AchievementMedalListBean extends BaseBean {
    public ArrayList<MedalBean> list;
}
