/*
 * Builds the styled display name for a user bean. The verified name is shortened to a width budget
 * of 16, where ASCII characters count 1 and others count 2, and is then passed with a white color
 * to ChatSpannableHelper.
 */
package com.bralefen.push.chat.spannablehelper;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.bean.AuchorBean;
import com.qihoo.qchat.R;

public class TypeNameHelper {

	/**
	 * One static array is reused by every call, so its color is overwritten each time a name is
	 * built.
	 */
	public static int[] colorHolder = new int[1];

	private String truncateName(String name, int length) {
		if (TextUtils.isEmpty(name)) return "";
		int max = length;
		int current = 0;
		int realCurrent = 0;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 128) {
				current = current + 1;
			} else {
				current = current + 2;
			}
			// For ten non-ASCII characters the count reaches 16 at index 7, and the total of 20
			// exceeds the budget, so the result is the first 7 characters plus "...".
			if (max == current || ((c >= 128) && (max + 1 == current))) {
				realCurrent = i;
			}
		}
		if (current <= max) {
			return name;
		}
		return name.substring(0, realCurrent) + "...";

	}

	/**
	 * 构造用户个性化名字
	 */
	public SpannableStringBuilder buildNameSpannable(AuchorBean auchor) {
		if (auchor == null) {
			return null;
		}
		String authName = auchor.getVerifiedName();
		String msgAuthName = TextUtils.isEmpty(authName) ? "" : truncateName(authName, 16);

		int nameColor = BaseApplication.getContext().getResources().getColor(R.color.white);
		colorHolder[0] = nameColor;
		return ChatSpannableHelper.ChatTextSpannableCompat.createNameSpannable(auchor, colorHolder, msgAuthName + " ");
	}

}
