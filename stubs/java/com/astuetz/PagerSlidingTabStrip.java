/*
 * Stand-in for PagerSlidingTabStrip (com.astuetz) as the app's fork of it has it, with a tab-click
 * listener: the published library is built on the old support ViewPager, not androidx. The work is
 * done by the stand-in of the fork's extended strip, PagerSlidingTabStripEx, under the library's
 * member names.
 */
package com.astuetz;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends PagerSlidingTabStripEx {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
