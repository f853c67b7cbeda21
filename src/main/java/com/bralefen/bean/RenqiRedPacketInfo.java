package com.bralefen.bean;

import com.lidroid.xutils.BaseBean;

/**
 * The share ("renqi", popularity) red packet a room offers; carried on the live feed
 * (share_redpacket_info) and handed to the red-packet panel.
 */
public class RenqiRedPacketInfo extends BaseBean {
}
