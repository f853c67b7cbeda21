/*
 * Each card holds an image URL and the page a tap on it opens.
 */
package com.bralefen.payment.bean;

import java.util.List;

/**
 * The recharge page's banners.
 */
public class BannerBean {
    public List<Card> cards;

    public static class Card {
        public String image;
        public String target;
    }
}
