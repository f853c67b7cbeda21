/*
 * Shows a feed loading error as a toast, using the given message only when code is 1099 and the
 * message is non-empty, and the feed_load_failed string otherwise.
 */
package com.bralefen.feeds.mvvm

import android.content.Context
import android.text.TextUtils
import com.bralefen.feeds.R
import com.bralefen.utils.ToastUtils

fun showFeedError(context:Context, code: Int, message:String?){
    if(code == 1099 && !TextUtils.isEmpty(message) ){
        ToastUtils.showToast(context, message)
    } else {
        ToastUtils.showToastRes(context, R.string.feed_load_failed)
    }

}
