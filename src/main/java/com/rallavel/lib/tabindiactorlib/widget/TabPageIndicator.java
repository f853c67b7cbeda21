/*
 * Shows a row of tab views inside a horizontal scroll view and keeps the row in step with a
 * ViewPager. When a page is selected, selectTab marks exactly one child as selected, reports every
 * tab to the OnTabSelected listener and scrolls the chosen tab toward the center. The scroll is
 * done in a posted Runnable, which is re-posted on attach and removed on detach. Page events are
 * passed on to pageListener. selectTab throws unless viewPager is set.
 */
package com.rallavel.lib.tabindiactorlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.rallavel.lib.tabindiactorlib.R;

public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * The single child of the scroll view; every tab is a child of this layout, and positions
     * index into it.
     */
    private final IcsLinearLayout tabContainer;
    /**
     * Counted separately from the container's children; TabPagerView compares it with
     * maxVisibleTabs.
     */
    public int tabCount = 0;
    /**
     * 设置一页最多显示的标签页数
     */
    public int maxVisibleTabs = 6;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabSelected tabSelectedListener;

    private int selectedPosition;
    private Runnable scrollRunnable;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        int scr_width = context.getResources().getDisplayMetrics().widthPixels;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TabPageIndicator);
        a.getBoolean(R.styleable.TabPageIndicator_lockedExpanded, false);
        a.recycle();
        tabContainer = new IcsLinearLayout(context, R.attr.tabContainerStyle);
        tabContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(tabContainer);
    }

    /**
     * 子view滑动到屏幕中央
     *
     * @param postion
     */
    private void scrollToChild(int postion) {
        final View tab = tabContainer.getChildAt(postion);
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
        // Posting lets the tab's left and width be read after layout has run; removing the earlier
        // pending Runnable first means only the latest selection scrolls.
        scrollRunnable = new Runnable() {
            public void run() {
                // Centers the tab: with tab left 500, tab width 100 and view width 400, scrollX =
                // 500 - 150 = 350, so the tab's center (550) lands at the middle of the visible
                // span 350 to 750.
                int scrollX = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(scrollX, 0);
                // Clearing the field marks the scroll as done, so onAttachedToWindow will not post
                // it again.
                scrollRunnable = null;
            }
        };
        post(scrollRunnable);
    }

    public void selectTab(int position) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedPosition = position;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        // The listener is called once per tab, e.g. five tabs give five calls with only one
        // isSelected true, so it can restyle both selected and deselected tabs.
        final int tabCount = tabContainer.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = tabContainer.getChildAt(i);
            boolean isSelected = (i == position);
            child.setSelected(isSelected);
            if (tabSelectedListener != null) {
                tabSelectedListener.onTabSelected(child, isSelected, i);
            }
            if (isSelected) {
                scrollToChild(position);
            }
        }
    }

    /**
     * A scroll requested while the view was detached is still pending, so it is posted again once
     * the view is attached.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollRunnable != null) {
            post(scrollRunnable);
        }
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollRunnable != null) {
            removeCallbacks(scrollRunnable);
        }
    }


    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact width means the strip has a fixed size, so the viewport is filled and a short
        // row of tabs stretches across it.
        final boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // Only when the fixed width has actually changed does this reselect the current tab, which
        // scrolls it back to the center.
        if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
            // Recenter the tab display if we're at a new (scrollable) size.
            selectTab(selectedPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (pageListener != null) {
            pageListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Updates the tab row before forwarding, so pageListener sees the tab already selected.
        selectTab(arg0);
        if (pageListener != null) {
            pageListener.onPageSelected(arg0);
        }
    }

    /**
     * 标签选中监听
     */
    public interface OnTabSelected {
        void onTabSelected(View tab, boolean isSelected, int position);
    }
}
