package com.rallavel.lib.tabindiactorlib.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row that holds TabPageIndicator's tabs: a horizontal LinearLayout styled by the style the
 * theme gives under themeAttr (dividers, padding).
 */
class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
        setOrientation(HORIZONTAL);
    }
}
