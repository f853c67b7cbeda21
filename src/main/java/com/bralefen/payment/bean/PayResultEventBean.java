package com.bralefen.payment.bean;

/**
 * WeChat's answer to a pay request (type 0), by prepay id: errno 0 paid, -2 cancelled.
 */
public class PayResultEventBean {
    public int type;
    public int errno;
    public String errmsg;
    public String prepayId;
}
