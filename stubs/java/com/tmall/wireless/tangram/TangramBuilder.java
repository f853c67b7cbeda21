/*
 * Stands in for the Tangram page engine (com.alibaba.android:tangram), which is not served for
 * androidx.
 */
package com.tmall.wireless.tangram;

import android.content.Context;
import android.widget.ImageView;

import com.tmall.wireless.tangram.util.IInnerImageSetter;
import com.tmall.wireless.vaf.framework.VafContext;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes page engines: init once with the app's image loading, then an InnerBuilder per page.
 */
public class TangramBuilder {
    private static IInnerImageSetter imageSetter;
    private static Class<? extends ImageView> imageClass = ImageView.class;

    public static void init(Context context, IInnerImageSetter setter, Class<? extends ImageView> imageViewClass) {
        imageSetter = setter;
        imageClass = imageViewClass;
    }

    public static InnerBuilder newInnerBuilder(Context context) {
        return new InnerBuilder(context);
    }

    public static class InnerBuilder {
        private final Context context;
        private final Set<String> virtualTypes = new HashSet<>();

        InnerBuilder(Context context) {
            this.context = context;
        }

        /** Cells of these types are drawn by the VirtualView templates of the same names. */
        public void registerVirtualView(String... types) {
            Collections.addAll(virtualTypes, types);
        }

        public TangramEngine build() {
            return new TangramEngine(new VafContext(context), new HashSet<>(virtualTypes), imageSetter, imageClass);
        }
    }
}
