package com.bralefen.main.message.kefu;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

/**
 * Customer service (kefu).
 */
public class KefuUtils {
    /**
     * Opens the customer service page.
     */
    public static void openKefu() {
        JumpUtils.H5Inner.create(H5UrlConstants.customerServicePageUrl).start();
    }
}
