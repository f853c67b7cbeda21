/*
 * A WebView that accepts a gesture only when its DOWN lands inside one of the rectangles given to
 * setHotRects; other gestures are left unconsumed so views beneath can take them. While a hot-area
 * gesture runs, an optional ScrollController has scrolling turned off until the gesture's UP or
 * CANCEL. The view also calls back into page JavaScript. When a preference switch is on, it
 * replaces every URL it loads with a blank page.
 */
package com.bralefen.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.engine.logfile.LogManager;
import com.bralefen.detail.view.ScrollController;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.webview.CommonWebView;
import com.bralefen.webview.bridge.IJSCallback;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

@SuppressLint("SonicWebView")
public class H5PluginWebView extends CommonWebView implements IJSCallback {
    /**
     * Owned list that setHotRects replaces wholesale; its rects are compared with touch points
     * local to this view.
     */
    private ArrayList<Rect> hotRects = new ArrayList<>();
    private ScrollController scrollController;
    private int screenWidth;
    private String logTag = "H5PluginWebView";

    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
    }

    public void setHotAreaEnabled(boolean hotAreaEnabled) {
    }

    public H5PluginWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth = DisplayUtils.getScreenWidth();
    }

    public H5PluginWebView(Context context) {
        super(context);
        screenWidth = DisplayUtils.getScreenWidth();
    }

    public H5PluginWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = DisplayUtils.getScreenWidth();
    }
    /**
     * Holds across one gesture, from the DOWN inside a hot rect until the next UP or CANCEL.
     */
    boolean inHotArea = false;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        switch (action){
            case MotionEvent.ACTION_DOWN:
                LivingLog.d(logTag,"dispatchTouchEvent====down====");
                // getX and getY are relative to this view, so hot rects must be given in this
                // view's coordinates.
                if (isTouchInHotRect(x,y)) {
                    inHotArea = true;
                    if (scrollController != null) {
                        // Outer scrolling is paused while a hot-area gesture runs. It is turned
                        // back on at every UP or CANCEL, inside or outside a hot area.
                        scrollController.setScrollEnabled(false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollController != null) {
                    scrollController.setScrollEnabled(true);
                }
                break;
        }

        // Every event of a hot gesture reaches the WebView, and the flag is cleared on the
        // gesture's last event after that event has been let through.
        if(inHotArea){
            if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                inHotArea = false;
            }
            return super.dispatchTouchEvent(ev);
        }

        // Returning false leaves the event unconsumed; for a DOWN, the rest of that gesture is
        // then not delivered here.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        event.getAction();
        return super.onTouchEvent(event);
    }

    private boolean isTouchInHotRect(float x, float y) {
        LivingLog.d("H5PluginWebView","触摸点坐标   x= " + x + "   y= " + y);
        // Edges are inclusive and null entries are skipped: for a rect (0, 0, 100, 50), a touch at
        // (100, 50) is a hit. The first hit ends the loop.
        if (hotRects != null && hotRects.size() > 0) {
            Iterator<Rect> iterator = hotRects.iterator();

            Rect rect;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                rect = iterator.next();
                if (rect != null) {
                    LivingLog.d("H5PluginWebView","热区 left= " +rect.left + "   top= "+ rect.top + "   right= "+rect.right+
                            "   bottom= "+rect.bottom);
                }
            } while (rect == null || !(x <= (float) rect.right) || !(x >= (float) rect.left) || !(y <= (float) rect.bottom) || !(y >= (float) rect.top));
            LivingLog.d("H5PluginWebView","命中热区");
            return true;
        }
        return false;
    }

    public void setHotRects(ArrayList<Rect> hotRects) {
        // The list is copied, so later changes to the caller's list do not affect hit tests,
        // though the Rect objects themselves are shared.
        if(hotRects == null || hotRects.size() == 0){
            this.hotRects.clear();
        }else{
            this.hotRects.clear();
            this.hotRects.addAll(hotRects);
        }
    }


    @Override
    public void callbackJS(String callback, JSONObject paramObj) {
        // Called through IJSCallback with no result callback.
        callJs(callback, paramObj, null);
    }

    /**
     * 回调js
     *
     * @param callback js函数名
     * @param condition 传给js的参数
     * @param handler 执行结果回调
     */
    public void callJs(String callback, JSONObject condition, ValueCallback<String> handler) {
        if (!TextUtils.isEmpty(callback)) {
            if (condition != null) {
                // For callback "onReady" and {"ok":1}, the script is onReady({"ok":1}), built from
                // the JSONObject's string form.
                String script = callback + "(" + condition + ")";
                LogManager.getInstance().log(logTag, "call back js script:" + script);
                evaluateJavascript(script, handler);
            } else {
                LogManager.getInstance().log(logTag, "call back js script:" + callback + "()");
                // Goes through the overridden loadUrl, so with the audit switch on it loads
                // about:blank instead; handler is never called on this branch.
                String rawActionQuery = "javascript:" + callback + "()";
                loadUrl(rawActionQuery);
            }
        }
    }

    @Override
    public void loadUrl(@NonNull String url) {
        // The preference is read on every call, so a change applies from the next load.
        if (PreferenceManagerLite.getInt("yohoo_audit_switch", 0) == 1) {
            LivingLog.i(logTag, "origin url: "+url);
            url= "about:blank";
        }
        super.loadUrl(url);
    }
}
