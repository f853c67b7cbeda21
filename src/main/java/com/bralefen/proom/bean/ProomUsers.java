package com.bralefen.proom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "p_user" sync key: a public room's online users.
 */
public class ProomUsers {
    private List<ProomUser> users;

    public List<ProomUser> getUsers() {
        return users == null ? new ArrayList<>() : users;
    }

    public int size() {
        return users == null ? 0 : users.size();
    }
}
