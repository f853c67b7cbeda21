package com.bralefen.utils;

import java.io.UnsupportedEncodingException;

/**
 * File and byte helpers.
 */
public class FileUtils {

    /**
     * The bytes decoded with the named charset; null bytes give "".
     */
    public static String bytesToString(byte[] bytes, String charset) throws UnsupportedEncodingException {
        return bytes == null ? "" : new String(bytes, charset);
    }
}
