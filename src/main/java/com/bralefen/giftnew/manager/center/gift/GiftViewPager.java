/*
 * Pages gift lists in a ViewPager, built from a list of Category objects. In flat mode each
 * category is one page; otherwise each category covers the pages from its startIndex to its
 * endIndex, and each page shows one slice from giftPortModels. The inner adapter creates or reuses
 * GiftPagerItemView pages and records them by position in itemViewMap. It also keeps the page the
 * pager marks primary in currentItemView, which the selection, text and refresh calls act on.
 * setFlatMode attaches the adapter, while setCategories and clear replace the data and force every
 * page to be rebuilt.
 */
package com.bralefen.giftnew.manager.center.gift;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.viewpager.widget.PagerAdapter;

import com.bralefen.bean.AuchorBean;
import com.bralefen.detail.gift.GiftBaseItemView;
import com.bralefen.detail.gift.model.list.Category;
import com.bralefen.detail.gift.views.GiftBaseViewPager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

public class GiftViewPager extends GiftBaseViewPager {
    /**
     * Filled by instantiateItem and read by refreshItemAt. destroyItem leaves entries in place,
     * and only clear empties the map.
     */
    private HashMap<Integer, GiftPagerItemView> itemViewMap = new HashMap<>();
    /**
     * Becomes null after clear(), so getCount, getPageTitle, instantiateItem and getCategoryIndex
     * all check for null.
     */
    private List<Category> categories = new ArrayList<>();
    private boolean flatMode;
    /**
     * Set by the pager through setPrimaryItem. setCurrentText, updateSelection, clear and
     * refreshCurrentView act on it.
     */
    private GiftPagerItemView currentItemView;
    private AuchorBean anchor;
    private int scene;
    /**
     * destroyItem queues pages here, and instantiateItem takes from the queue before inflating a
     * new page.
     */
    private Queue<GiftPagerItemView> recycledViews = new ArrayDeque<>();
    private Context context;
    private GiftPanelView.GiftSelectListener selectListener = null;
    private PagerAdapter adapter = new PagerAdapter() {
        // Counts how many more getItemPosition calls must still answer POSITION_NONE after a data
        // change.
        private int refreshCount = 0;

        @Override
        public int getCount() {
            if (categories == null) {
                return 0;
            } else if (flatMode) {
                return categories.size();
            }
            int groupSize = categories.size();
            if (groupSize == 0) {
                return groupSize;
            } else {
                // In paged mode the page count comes from the last category's endIndex, so the
                // list must be in page order. For example, an endIndex of 7 on the last category
                // gives 8 pages.
                Category category = categories.get(groupSize - 1);
                return category != null ? category.endIndex + 1 : 0;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // After a data change the pager asks about each live page. Answering POSITION_NONE for
            // up to getCount() of them makes it destroy and rebuild those pages instead of keeping
            // stale content.
            if (refreshCount > 0) {
                refreshCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public void notifyDataSetChanged() {
            // The counter is set before super is called, because super triggers the
            // getItemPosition calls that read it.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            GiftPagerItemView itemView = (GiftPagerItemView) object;
            ((GiftBaseViewPager) container).removeView(itemView);
            recycledViews.add(itemView);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Looks the title up by the page's category index. Indexes beyond the category list get
            // an empty title.
            int categoryIndex = getCategoryIndex(position);
            if (categories != null && categories.size() > categoryIndex) {
                return categories.get(categoryIndex).name;
            }
            return "";
        }

        @Override
        public Object instantiateItem(View container, int position) {
            GiftPagerItemView itemView;

            // A queued page is reused when one is available, so a page is inflated only when the
            // queue is empty.
            if (recycledViews.isEmpty()) {
                itemView = new GiftPagerItemView(context);
                itemView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                itemView = recycledViews.poll();
            }

            if (anchor != null) {
                itemView.setAnchor(anchor);
            }

            itemView.setScene(scene);
            itemView.setTag(position);
            // In paged mode this is the category's position field; in flat mode it is the page
            // position itself.
            int categoryIndex = getCategoryIndex(position);
            if (categories != null && categoryIndex < categories.size()) {
                Category category = categories.get(categoryIndex);
                if (category != null) {
                    itemView.setCategoryType(category.category_type);
                    itemView.setFlatMode(flatMode);
                    if (TextUtils.equals(category.categoryName, "WishData")) {//心愿单
                        itemView.setWishMode(false);
                        itemView.setWishEntryVisible(false);
                    } else {
                        itemView.setWishMode(false);
                        itemView.setWishEntryVisible(false);
                    }

                    // In flat mode the page position indexes categories directly, and the page
                    // shows that category's whole giftModels list.
                    if (flatMode) {
                        itemView.setShowAll(true);
                        itemView.setGiftData(categories.get(position).giftModels);
                    } else {
                        itemView.setShowAll(false);
                        // This is the offset inside the category. With startIndex 3, page 5 shows
                        // giftPortModels[2]. An out-of-range offset skips setGiftData.
                        int index = position - category.startIndex;
                        if (index < category.giftPortModels.size() && index >= 0) {
                            itemView.setGiftData(category.giftPortModels.get(index));
                        }
                    }
                }
            }

            itemViewMap.put(position, itemView);

            // Both listeners are set again on every instantiation, because a recycled page may
            // predate a later setSelectListener call.
            itemView.setGiftSelectListener(selectListener);
            itemView.setOnGiftItemViewListener(itemViewListener);
            ((GiftBaseViewPager) container).addView(itemView);
            return itemView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            currentItemView = (GiftPagerItemView) object;
        }
    };
    public OnGiftItemViewListener itemViewListener = new MyOnGiftItemViewListener();

    private void init(Context context) {
        this.context = context;
        // Turns off the over-scroll glow on API levels above 9.
        if (Build.VERSION.SDK_INT > 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    public GiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * A null list clears the recycle queue and empties the held list in place. A non-null list is
     * kept by reference, so the caller's later edits show up on the next refresh. All child views
     * are removed before the notify, so every page is rebuilt.
     */
    public void setCategories(List<Category> categories) {

        if (categories == null) {
            recycledViews.clear();
            if (this.categories != null) {
                this.categories.clear();
            }
        } else {
            this.categories = categories;
        }
        removeAllViews();
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps a page position to a category index. In paged mode it returns the position field of the
     * first category whose range holds the page. If no range matches, it falls back to the last
     * list index, or to 0 when the list is empty. For example, with ranges 0–2 and 3–7 at
     * positions 0 and 1, page 5 gives 1 and page 9 gives 1 by fallback.
     */
    public int getCategoryIndex(int index) {
        if (!flatMode && categories != null) {
            for (Category category : categories) {
                if (category != null) {
                    if (index <= category.endIndex && index >= category.startIndex) {
                        return category.position;
                    }
                }
            }
            if (categories.size() > 0) {
                index = categories.size() - 1;
            } else {
                index = 0;
            }
        }
        return index;
    }

    /**
     * Empties the pager and reports the selection change first. Because categories is set to null
     * before the notify, getCount returns 0 and every page is dropped.
     */
    public void clear() {
        updateSelection(false);
        if (recycledViews != null) {
            recycledViews.clear();
        }
        itemViewMap.clear();
        if (currentItemView != null) {
            currentItemView.reset();
        }
        anchor = null;
        categories = null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the item view last stored through itemViewListener.setItem, or null until a page
     * stores one.
     */
    public GiftBaseItemView getCurrentGiftView() {
        GiftBaseItemView item = null;
        if (itemViewListener != null) {
            item = itemViewListener.getItem();
        }
        return item;
    }


    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void setCurrentText(String text) {
        if (currentItemView != null) {
            currentItemView.setText(text);
        }
    }

    /**
     * Only reaches a page that has been instantiated at that position.
     */
    public void refreshItemAt(int index) {
        GiftPagerItemView itemView = itemViewMap.get(index);
        if (itemView != null) {
            itemView.refresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the pager is on item 0 and has no child pages, touch events are refused, so nothing
        // tries to scroll an empty pager.
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getCurrentItem() == 0 && getChildCount() == 0) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The current page updates first, and then the panel listener is told that the selection
     * changed.
     */
    public void updateSelection(boolean refresh) {

        if (currentItemView != null) {
            currentItemView.updateSelection(refresh);
        }

        if (selectListener != null) {
            selectListener.onSelectChanged();
        }
    }

    public void setSelectListener(GiftPanelView.GiftSelectListener selectListener) {
        this.selectListener = selectListener;

    }


    /**
     * Reattaching the adapter makes the pager query getCount again and build pages for the new
     * mode.
     */
    public void setFlatMode(boolean flatMode) {
        this.flatMode = flatMode;
        setAdapter(adapter);
    }

    public void setAnchor(AuchorBean anchor) {
        this.anchor = anchor;
    }

    /**
     * A single holder for the chosen gift item view, passed to every page and read back by
     * getCurrentGiftView.
     */
    public interface OnGiftItemViewListener {
        void setItem(GiftBaseItemView item);

        GiftBaseItemView getItem();
    }

    public class MyOnGiftItemViewListener implements OnGiftItemViewListener {
        GiftBaseItemView item;

        @Override
        public void setItem(GiftBaseItemView item) {
            this.item = item;
        }

        @Override
        public GiftBaseItemView getItem() {
            return item;
        }
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void refreshCurrentView() {
        if (currentItemView != null) {
            currentItemView.refreshView();
        }
    }
}
