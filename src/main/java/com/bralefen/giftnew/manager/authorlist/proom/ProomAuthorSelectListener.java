package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;

/**
 * Hears the party room's gift panel pick or unpick receivers among the room's users, or clear the
 * pick (the room highlights the picked seats).
 */
public interface ProomAuthorSelectListener {
    void onClearSelect();

    void onSelect(AuchorBean author);

    void onUnselect(AuchorBean author);
}
