package com.bralefen.dialog.user;

import com.lidroid.xutils.BaseBean;

/**
 * The achievement entry of a mini card: the number of achievements and the icon shown for them.
 */
public class MiniAchievementWallBean extends BaseBean {
    public int count;
    public String icon;
}
