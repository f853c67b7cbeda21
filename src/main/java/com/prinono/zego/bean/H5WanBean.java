package com.prinono.zego.bean;

/**
 * The "h5_wan" sync key's bean: the address of the room's default H5 game page; the rest of the raw
 * JSON stays in the SyncValue.
 */
public class H5WanBean {
    private String default_url;

    public String getDefault_url() {
        return default_url;
    }

    public void setDefault_url(String default_url) {
        this.default_url = default_url;
    }
}
