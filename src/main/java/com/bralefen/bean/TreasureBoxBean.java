package com.bralefen.bean;

/**
 * The treasure boxes the user holds, by kind.
 */
public class TreasureBoxBean {
    public int copper;
    public int silver;
    public int golden;
}
