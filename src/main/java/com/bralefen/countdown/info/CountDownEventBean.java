package com.bralefen.countdown.info;

/**
 * A countdown's outcome for the screens showing it: state 1 reported finished, 0 report failed,
 * 3 the timer asked for earlier has arrived.
 */
public class CountDownEventBean {
    public String id;
    public int state;
}
