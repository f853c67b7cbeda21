package com.bralefen.snackbar;

/**
 * The app was (re)opened by a partner's deep link: screens show the bar leading back to it.
 */
public class DeepLinkEventBusBean {
}
