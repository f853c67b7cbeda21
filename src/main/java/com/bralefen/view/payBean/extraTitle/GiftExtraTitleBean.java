package com.bralefen.view.payBean.extraTitle;

import com.lidroid.xutils.BaseBean;

/**
 * An extra title the gift panel shows above the gifts (an activity or a note of the room).
 */
public class GiftExtraTitleBean extends BaseBean {
}
