/*
 * Shows a VirtualView template's text element in a plain TextView. The Builder hands its one
 * TextFaceHandler to each HText it builds. On each setData the text is shown and the handler picks
 * a typeface for that exact text.
 */
package com.bralefen.val.virtualview.view.text;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

/**
 * The text element of the app's VirtualView templates; the face of each text comes from its
 * handler.
 */
public class HText extends ViewBase {
    /** The typeface a text is shown in; null for the default one. */
    public interface TextFaceHandler {
        Typeface getTypeface(String text);
    }

    private final TextView view;
    /**
     * May be null; setData then always uses the default face.
     */
    private final TextFaceHandler handler;

    public HText(VafContext context, ViewCache viewCache, TextFaceHandler handler) {
        super(context, viewCache);
        this.handler = handler;
        view = new TextView(context.forViewConstruction());
    }

    @Override
    public View getNativeView() {
        return view;
    }

    @Override
    public void setData(Object data) {
        // Null data shows empty text; any other object is shown via String.valueOf, e.g. the
        // number 12 becomes "12".
        String text = data == null ? "" : String.valueOf(data);
        view.setText(text);
        // The typeface is set on every call, and DEFAULT is used when no face comes back, so a
        // face picked for an earlier text never stays on the view.
        Typeface face = handler != null ? handler.getTypeface(text) : null;
        view.setTypeface(face != null ? face : Typeface.DEFAULT);
    }

    public static class Builder implements ViewBase.IBuilder {
        private final TextFaceHandler handler;

        public Builder(TextFaceHandler handler) {
            this.handler = handler;
        }

        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new HText(context, viewCache, handler);
        }
    }
}
