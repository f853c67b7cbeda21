/*
 * Lays out a tab strip with an indicator image, showing the image only while the tab count exceeds
 * the tabs one page can show; the check runs on every layout pass when tabIndicator is set.
 */
package com.rallavel.lib.tabindiactorlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class TabPagerView extends RelativeLayout {
    private Context context;


    private TabPageIndicator tabIndicator;

    private ImageView indicatorImage;

    public TabPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 标签数超过一页可显示数时才显示指示图片
        if (tabIndicator != null) {
            // With the default maximum of six, six tabs hide the image and seven show it.
            if (tabIndicator.tabCount <= tabIndicator.maxVisibleTabs) {
                indicatorImage.setVisibility(View.GONE);
            } else {
                indicatorImage.setVisibility(View.VISIBLE);
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    public TabPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}
