package com.qihoo.qchatkit.utils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji's picture standing in place of its token in a text (SmileUtils sets one per token).
 */
public class MyImageSpan extends ImageSpan {
    public MyImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
