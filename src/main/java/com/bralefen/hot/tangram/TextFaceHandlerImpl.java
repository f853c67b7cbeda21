package com.bralefen.hot.tangram;

import android.graphics.Typeface;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.val.virtualview.view.text.HText;

/**
 * Numbers (viewer counts) of the Tangram page are shown in the app's number face.
 */
public class TextFaceHandlerImpl implements HText.TextFaceHandler {
    @Override
    public Typeface getTypeface(String text) {
        return text != null && text.matches("[0-9.,万wW+]+") ? GlobalFunctionsLite.getTypeface() : null;
    }
}
