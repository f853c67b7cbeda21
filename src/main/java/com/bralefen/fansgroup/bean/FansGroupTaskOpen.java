package com.bralefen.fansgroup.bean;

import com.bralefen.push.bean.BasePushMessage;

/**
 * A fans-group task opened (type 219).
 */
public class FansGroupTaskOpen extends BasePushMessage {
}
