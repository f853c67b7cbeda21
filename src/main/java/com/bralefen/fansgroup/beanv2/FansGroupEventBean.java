package com.bralefen.fansgroup.beanv2;

import com.bralefen.bean.Clubinfo;

/**
 * A change to a fans club, posted on the EventBus: type 1 is a new club name (in mClubInfo).
 */
public class FansGroupEventBean {
    public int type;
    public Clubinfo mClubInfo;
}
