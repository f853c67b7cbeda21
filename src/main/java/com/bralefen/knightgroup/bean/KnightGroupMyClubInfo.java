package com.bralefen.knightgroup.bean;

import com.bralefen.bean.Clubinfo;
import com.lidroid.xutils.BaseBean;

/**
 * The signed-in user's own fans club (knight group); clubInfo is null while the user has none.
 */
public class KnightGroupMyClubInfo extends BaseBean {
    public Clubinfo clubInfo;
}
