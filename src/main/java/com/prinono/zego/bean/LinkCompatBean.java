package com.prinono.zego.bean;

/**
 * The "compat" sync key and push: the combined stream a room switches to.
 */
public class LinkCompatBean {
    public Data data;

    public static class Data {
        public CombineSnBean combineSn;
    }
}
