/*
 * Stands in for the VirtualView engine (com.alibaba.android:virtualview, part of Tangram), which is
 * not served for androidx.
 */
package com.tmall.wireless.vaf.virtualview.event;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

import java.util.HashMap;

/**
 * One event of a virtual view: the view (mVB), the item view on screen that holds it (mView) and
 * extras the processors pass on to each other (paramMap).
 */
public class EventData {
    public ViewBase mVB;
    public VafContext mContext;
    public View mView;
    public HashMap<String, Object> paramMap = new HashMap<>();

    public EventData(VafContext context, ViewBase vb, View view) {
        mContext = context;
        mVB = vb;
        mView = view;
    }
}
