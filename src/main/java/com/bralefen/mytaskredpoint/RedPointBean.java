package com.bralefen.mytaskredpoint;

/**
 * The knight-group count answer: how many items wait (data) and whether to show a tip (tips).
 */
public class RedPointBean {
    public int data;
    public int tips;
}
