/*
 * Decodes Base64 text to bytes with Android's decoder, DEFAULT flags.
 */
package com.bralefen.utils;

public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
