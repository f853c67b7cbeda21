/*
 * Static helpers for the IM kit's screens that pass through to platform services and shared
 * helpers: the input method manager for the soft keyboard, Toast, HttpUtilsLite's network check,
 * and Tools for finishing an activity. One Handler bound to the main looper is shared by every
 * caller, and checkErrorInit uses it so its toast runs on the UI thread.
 */
package com.qihoo.qchatkit.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bralefen.network.HttpUtilsLite;
import com.qihoo.qchatkit.agent.QChatKitAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The IM kit's screen helpers: keyboard, toasts, network state, the main thread.
 */
public class GlobalUtils {
    /**
     * Bound to the main looper when the class loads, so anything posted here runs on the UI thread
     * whichever thread posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }

    public static void showSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A missing input method service or a null view makes the call do nothing.
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hidenSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Hiding goes by the view's window token, and flag 0 hides the keyboard however it was
            // shown.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void finishActivity(Activity activity) {
        Tools.finish(activity);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean getInternetState(Context context) {
        return HttpUtilsLite.isNetworkAvailable(context);
    }

    /**
     * Whether the error says the kit isn't signed in; then the user is told so (on the main
     * thread) and the caller closes its screen.
     */
    public static boolean checkErrorInit(final Context context, int code) {
        if (code != QChatKitAgent.CODE_NOT_INIT) {
            return false;
        }
        // Posted rather than shown directly so the toast runs on the main thread; true is returned
        // at once, before the toast appears.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(context, "聊天服务未登录");
            }
        });
        return true;
    }

    /**
     * Now as "yyyy-MM-dd HH:mm".
     */
    public static String formatCurrentTime() {
        // A new formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared; the default locale and time zone apply.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
    }
}
