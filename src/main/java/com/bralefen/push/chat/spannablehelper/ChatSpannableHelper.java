package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bralefen.bean.AuchorBean;

/**
 * Builds the styled pieces of chat lines.
 */
public class ChatSpannableHelper {

    public static class ChatTextSpannableCompat {

        /**
         * The user's name text in the first of the given colours; null when there is no user.
         */
        public static SpannableStringBuilder createNameSpannable(AuchorBean auchor, int[] colors, String name) {
            if (auchor == null || name == null) {
                return null;
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(name);
            if (colors != null && colors.length > 0) {
                builder.setSpan(new ForegroundColorSpan(colors[0]), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return builder;
        }
    }
}
