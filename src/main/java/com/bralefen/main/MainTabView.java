/*
 * Bottom tab bar. initViews inflates the layout, wires every tab and the plus button to onClick,
 * and prepares a scale animation. Tabs map to indexes 0 home, 1 nearby, 2 message, 3 live, 4 my
 * and 5 discover. A click asks MainTabClickedListener whether to switch and updates selectedIndex
 * only on approval, while setCurrentTab sets both the index and the visual selection directly.
 * Badge counts and dots are pushed in through the setters, which delegate to MainTabItemView.
 */
package com.bralefen.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.engine.logfile.LogManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.main.nearby.BaseNearbyFragment;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.kailin.yohoo.R;

public class MainTabView extends FrameLayout implements View.OnClickListener {

    private MainTabItemView homeTab;

    /**
     * The item drawn as selected. It can differ from selectedIndex, since onClick updates the
     * index without selecting most tabs.
     */
    private MainTabItemView currentTab;
    private int selectedIndex;

    public MainTabItemView nearbyTab;
    public MainTabItemView discoverTab;

    public MainTabItemView messageTab;
    public MainTabItemView myTab;
    public MainTabItemView liveTab;
    public ImageView plusButton;

    /**
     * Public record of what was last requested, readable by callers; refreshAwardCount reuses
     * unreadCount.
     */
    public  boolean messageDotShown = false;
    public int unreadCount = 0;
    public  boolean awardDotShown = false;

    private MainTabClickedListener tabClickListener;
    private Animation scaleAnimation;

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    private void selectTab(MainTabItemView tabItem) {
        // Reselecting the current item does nothing, so its animation does not restart.
        if (currentTab == tabItem) {
            return;
        }
        if (currentTab != null) {
            currentTab.resetLottie();
            currentTab.setSelected(false);
        }
        currentTab = tabItem;

        currentTab.setSelected(true);
        currentTab.playClickAnimation();
    }

    private void dispatchTabChange(int index) {
        // With no listener every switch is accepted; a false return keeps selectedIndex at its old
        // value.
        boolean accepted = tabClickListener != null ? tabClickListener.onTabSwitch(selectedIndex, index): true;
        if (accepted) {
            selectedIndex = index;
        }
    }

    public void onNearbyViewed() {
        BaseNearbyFragment.nearbyVisited = true;
        nearbyTab.setDotVisible(false);
    }

    public void refreshCurrentTab() {
        if (currentTab != null) {
            currentTab.playClickAnimation();
        }
    }

    public View getPlusButton() {
        return plusButton;
    }

    public void initViews() {
        setClickable(true);
        // removeAllViews lets initViews run again without stacking a second copy of the layout.
        removeAllViews();
        View contentView = inflate(getContext(), R.layout.a3u, this);
        homeTab = (MainTabItemView) contentView.findViewById(R.id.ln);
        nearbyTab = (MainTabItemView) contentView.findViewById(R.id.lq);
        plusButton = (ImageView) contentView.findViewById(R.id.lr);
        liveTab = (MainTabItemView) contentView.findViewById(R.id.lu);
        myTab = (MainTabItemView) contentView.findViewById(R.id.lt);
        messageTab = (MainTabItemView) contentView.findViewById(R.id.lo);
        discoverTab = (MainTabItemView) contentView.findViewById(R.id.lm);
        LinearLayout bottomTabView = (LinearLayout) contentView.findViewById(R.id.bp4);
        homeTab.setOnClickListener(this);
        nearbyTab.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        liveTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        discoverTab.setOnClickListener(this);
        // The nearby dot stays until onNearbyViewed sets the static nearbyVisited flag, which
        // holds for every instance in the process.
        if (!BaseNearbyFragment.nearbyVisited) {
            nearbyTab.setDotVisible(true);
        }

        // Scales toward 0.8 around the centre, and CycleInterpolator(1f) runs one full sine cycle
        // over 260 ms, so it ends back at full size.
        scaleAnimation = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new CycleInterpolator(1f));
        scaleAnimation.setDuration(260);
    }

    /**
     * Call after layout, since each item positions its badge and dots from its current width.
     */
    public void updateAllTabs() {
        if (homeTab != null) {
            homeTab.relayoutDots();
        }
        if (nearbyTab != null) {
            nearbyTab.relayoutDots();
        }
        if (liveTab != null) {
            liveTab.relayoutDots();
        }
        if (myTab != null) {
            myTab.relayoutDots();
        }
        if (currentTab != null) {
            currentTab.relayoutDots();
        }
        if (messageTab != null) {
            messageTab.relayoutDots();
        }
        if (discoverTab != null) {
            discoverTab.relayoutDots();
        }
    }


    public void enablePlusButton() {
        plusButton.setEnabled(true);
    }

    public void setCurrentTab(int index) {
        // The index is stored without consulting the listener. Values outside 0-5 change
        // selectedIndex but leave the visual selection untouched.
        selectedIndex = index;
        if (index == 1) {
            selectTab(nearbyTab);
        } else if (index == 0) {
            selectTab(homeTab);
        } else if (index == 3) {
            selectTab(liveTab);
        } else if (index == 4) {
            selectTab(myTab);
        } else if (index == 2) {
            selectTab(messageTab);
        } else if (index == 5) {
            selectTab(discoverTab);
        }
    }

    public void setLiveBadge(int badge) {
        if (liveTab == null) {
            return;
        }
        liveTab.setBadgeCount(badge);
    }

    public void setTabClickListener(MainTabClickedListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Example: unread 3 with an award count of 2 shows 5 on the my tab and 3 on the message tab.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
        if (myTab != null) {
            int awardCount = PreferenceManager.getAwardCount(UserUtilsLite.getUserId());
            myTab.setBadgeCount(this.unreadCount + awardCount);
            LogManager.getInstance().log("TaskNumber", "---Tab我的-Unrea设置数量getTaskNumber----mMsgUnreadCount=" + this.unreadCount + "awardCount"+awardCount);
        }

        if (messageTab != null) {
            messageTab.setBadgeCount(this.unreadCount);
            LogManager.getInstance().log("TaskNumber", "---Tab私信-Unrea设置数量----mMsgUnreadCount=" + this.unreadCount);
        }
    }

    /**
     * Recomputes only the my-tab badge, adding the stored unreadCount to the current user's award
     * count.
     */
    public void refreshAwardCount() {
        if (myTab == null) {
            return;
        }
        int awardCount = PreferenceManager.getAwardCount(UserUtilsLite.getUserId());
        myTab.setBadgeCount(this.unreadCount + awardCount);
        LogManager.getInstance().log("TaskNumber", "---Tab我的-Award设置数量getTaskNumber----mMsgUnreadCount=" + unreadCount + "awardCount"+awardCount);
    }

    public void setAwardDot(boolean shown) {
        if (myTab == null) {
            return;
        }
        // The extra dot appears only when it is both requested and enabled in preferences, yet
        // awardDotShown records the request alone.
        myTab.setExtraDotVisible(shown && (PreferenceManager.isAwardDotEnabled()));
        awardDotShown = shown;
    }

    /**
     * Both tabs share one dot state, and the flag is set whenever either tab exists.
     */
    public void setMessageDot(boolean shown) {
        if (myTab != null) {
            myTab.setDotVisible(shown);
            messageDotShown = shown;
        }
        if (messageTab != null) {
            messageTab.setDotVisible(shown);
            messageDotShown = shown;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ln:
                dispatchTabChange(0);
                // True when the switch was accepted or home was already selected. Only this case
                // selects a tab here; other clicks rely on setCurrentTab for the selected state.
                if (selectedIndex == 0) {
                    selectTab(homeTab);
                    homeTab.playClickAnimation();
                }
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "homepage_exposure");
                break;

            case R.id.lm:
                dispatchTabChange(5);
                discoverTab.playClickAnimation();
                break;

            case R.id.lq:
                dispatchTabChange(1);
                break;

            case R.id.lu:
                dispatchTabChange(3);
                liveTab.playClickAnimation();
                break;

            case R.id.lt:
                dispatchTabChange(4);
                myTab.playClickAnimation();
                break;

            case R.id.lo:
                dispatchTabChange(2);
                messageTab.playClickAnimation();
                break;
            default:
                break;
        }

    }

    /**
     * Return false to veto a switch from fromIndex to toIndex.
     */
    public interface MainTabClickedListener {
        boolean onTabSwitch(int fromIndex, int toIndex);
    }
}
