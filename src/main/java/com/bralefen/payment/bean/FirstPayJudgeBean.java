package com.bralefen.payment.bean;

/**
 * The first-charge offer for this user: url is its page, empty when there is none.
 */
public class FirstPayJudgeBean {
    public String url;
}
