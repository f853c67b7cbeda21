package com.bralefen.bean.chat.i;

import com.bralefen.bean.AuchorBean;

/**
 * A join or quit of the room's audience (types 10 and 16) or a new audience list (1401): who
 * came or left and how many watch now.
 */
public interface IJoinQuit {
    int getType();

    AuchorBean getAuchorBean();

    String getRelateid();

    int getMemberCount();
}
