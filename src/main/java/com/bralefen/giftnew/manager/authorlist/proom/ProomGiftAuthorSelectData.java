package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers picked in a voice room's gift panel: a send is charged once per picked user. A
 * send keeps it with its other arguments so that a resend goes to the same pick.
 */
public class ProomGiftAuthorSelectData {
    private final List<AuchorBean> selected;

    public ProomGiftAuthorSelectData(List<AuchorBean> selected) {
        this.selected = selected == null ? new ArrayList<>() : selected;
    }

    public int getSelectedCount() {
        return selected.size();
    }

    /** The first picked user, or null when none is picked. */
    public AuchorBean getSelectedAuthor() {
        return selected.isEmpty() ? null : selected.get(0);
    }
}
