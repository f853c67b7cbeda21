package com.bralefen.firstcharge.bean;

import com.lidroid.xutils.BaseBean;

import java.util.List;

/**
 * The first-charge offer: whether it is running and already used, and the pack it gives.
 */
public class FirstChargeBean extends BaseBean {
    public Summary summary;

    public static class Summary {
        public boolean is_in_time;
        public boolean first_charged;
        public String title;
        /** The amount to charge, in yuan. */
        public int amount;
        public PackList pack_list;
    }

    public static class PackList {
        public List<Gift> gift_list;
    }

    public static class Gift {
        public String name;
        public String icon;
        public int num;
    }
}
