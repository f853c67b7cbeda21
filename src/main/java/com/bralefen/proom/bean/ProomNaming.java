package com.bralefen.proom.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "p_naming" sync key: the users a public room is named after.
 */
public class ProomNaming {
    private List<ProomUser> users;

    public List<ProomUser> getUsers() {
        return users == null ? new ArrayList<>() : users;
    }
}
