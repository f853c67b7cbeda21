/*
 * Response bean that adds the oriGin field to the base fields. CoverActivity's origin request
 * fills it, and its value is saved to preferences.
 */
package com.bralefen.cover;

import com.lidroid.xutils.BaseBean;

public class CommonBean extends BaseBean {
    public String oriGin;

    @Override
    public String toString() {
        return "CommonBean{" +
                "errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                ", consume=" + consume +
                ", md5='" + md5 + '\'' +
                ", time=" + time +
                ", data='" + data + '\'' +
                ", oriGin='" + oriGin + '\'' +
                '}';
    }
}
