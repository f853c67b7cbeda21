package com.bralefen.me.bean;

import com.lidroid.xutils.BaseBean;

/**
 * A count of stars the "me" page loader can report (MeFragmentDataLoader.onStarNumLoaded).
 */
public class StarNumBean extends BaseBean {
}
