package com.bralefen.proom.bean;

import com.bralefen.bean.AuchorBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The "p_naming" sync key: the users a public room is named after.
 */
public class ProomNaming {
    private List<AuchorBean> users;

    public List<AuchorBean> getUsers() {
        return users == null ? new ArrayList<>() : users;
    }
}
