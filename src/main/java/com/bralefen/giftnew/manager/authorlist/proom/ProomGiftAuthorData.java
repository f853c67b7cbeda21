package com.bralefen.giftnew.manager.authorlist.proom;

import com.bralefen.bean.AuchorBean;
import com.bralefen.proom.bean.ProomUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of a party room the gift panel offers as receivers. refresh: the list replaces the
 * panel's current one (the room's users changed) rather than opening the panel.
 */
public class ProomGiftAuthorData {
    private final List<AuchorBean> authors = new ArrayList<>();
    private final boolean refresh;

    public ProomGiftAuthorData(List<ProomUser> users, boolean refresh) {
        this.refresh = refresh;
        if (users != null) {
            for (ProomUser user : users) {
                if (user != null && user.getUser() != null) {
                    authors.add(user.getUser());
                }
            }
        }
    }

    public List<AuchorBean> getAuthors() {
        return authors;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
