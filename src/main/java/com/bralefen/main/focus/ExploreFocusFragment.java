/*
 * Hosts a two-page pager, followed feeds at position 0 and collected rooms at position 1, with a
 * styled tab strip, analytics on tab changes and a watch-history shortcut. Tapping a tab that is
 * already selected refreshes that page instead of only switching to it, and currentPage tracks the
 * selection for that check. On resume it compares the system notification setting with the last
 * known state: it toasts once when notifications were switched on, and posts a prompt to enable
 * them when they are off and an in-app notify manager exists. Showing the fragment while a dynamic
 * post is publishing jumps to the follow page.
 */
package com.bralefen.main.focus;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStripEx;
import com.bralefen.base.BaseFragment;
import com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest.MyCollectProomListFragment;
import com.bralefen.dynamicpublish.DynamicPublishManager;
import com.bralefen.env.AppEnvLite;
import com.bralefen.immerse.HeightWindowInsets;
import com.bralefen.main.accounttips.AccountTipsManager;
import com.bralefen.main.systemnotify.SystemNotifyManager;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.profile.watchhistory.MyWatchHistoryActivity;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.NotificationsUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.voice.VoicePlayViewCloseEvent;
import com.kailin.yohoo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class  ExploreFocusFragment extends BaseFragment {

    private SystemNotifyManager notifyManager;
    /**
     * Starts true so the "notifications opened" toast fires only after a prior check recorded them
     * as off.
     */
    private boolean notificationEnabled = true;

    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private SubFocusFragment subFocusFragment;
    private MyCollectProomListFragment collectFragment;
    /**
     * Pager positions follow insertion order in onViewCreated: index 0 is the follow page, index 1
     * the collect page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    //tab 已选中选项
    private int currentPage = 0;


    private View rootView;
    /**
     * 选择指定的页面
     */
    private void selectPage(int selectedPage) {
        // A tap on the current tab refreshes it; setCurrentItem to the same item does not switch
        // anything.
        if (selectedPage == currentPage) {
            refreshPage(true, selectedPage);
        }
        viewPager.setCurrentItem(selectedPage);
    }

    public static ExploreFocusFragment newInstance() {
        Bundle bundle = new Bundle();
        ExploreFocusFragment fragment = new ExploreFocusFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 显示关注页面
     */
    public void showFollowPage() {
        // Forces the follow page at index 0 and lets it react, whatever page was showing.
        viewPager.getCurrentItem();
        viewPager.setCurrentItem(0);
        if (subFocusFragment != null) {
            subFocusFragment.onShowFollowPage();
        }
    }

    public void checkNotificationSetting() {
        if (NotificationsUtils.isNotificationEnabled(AppEnvLite.getContext())) {
            // Nothing to announce if the state was already known as on, or if the in-app notify
            // manager is enabled.
            if (notificationEnabled || SystemNotifyManager.isEnabled()) {
                return;
            }
            // Setting the flag here keeps the toast and the analytics event from repeating on the
            // next check.
            notificationEnabled = true;
            ToastUtils.showToast(AppEnvLite.getContext(), "系统通知已打开");
            FragmentActivity ac = getActivity();
            if (ac != null) {
                EventAgentWrapper.onEvent(ac, "push_new_open_", "push_new_open_", "follow");
            }
        } else {
            if (AccountTipsManager.isShowing()) {
                return;
            }
            // The prompt needs both the enabled manager and the instance made in onCreateView.
            if (!SystemNotifyManager.isEnabled() || notifyManager == null) {
                return;
            }
            // Records the current system state, which is off on this branch, so a later check can
            // detect it being turned on.
            notificationEnabled = NotificationsUtils.isNotificationEnabled(AppEnvLite.getContext());
            if (rootView != null) {
                // Posting to the root view defers the prompt until the view has been laid out.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyManager.show("以免错过关注主播的动态", 1);

                    }
                });
            }
        }
    }

    /**
     * Key 0 refreshes the follow page and key 1 the collect page; any other key does nothing, as
     * does a page not created yet.
     */
    public void refreshPage(boolean selected, int refreshKey) {
        if(refreshKey == 0){
            if (subFocusFragment != null) {
                subFocusFragment.refresh(selected);
            }
        }else if(refreshKey == 1){
            if (collectFragment != null) {
                collectFragment.refresh(selected);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again, so view state
        // survives; it is inflated without a parent and attached by the fragment machinery.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.oz, null);
        }
        // The notify manager is attached to the activity's content view and only created when the
        // in-app feature is enabled; other methods check it for null.
        if (SystemNotifyManager.isEnabled()) {
            ViewGroup actvityContentView = (ViewGroup) getActivity().getWindow()
                    .getDecorView().findViewById(android.R.id.content);
            notifyManager = new SystemNotifyManager(getActivity(), actvityContentView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (DynamicPublishManager.getInstance().isPublishing()) {
                showFollowPage();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same notification check as checkNotificationSetting, but skipped entirely while account
        // tips are on screen.
        if (AccountTipsManager.isShowing()) {
            return;
        }
        if (NotificationsUtils.isNotificationEnabled(AppEnvLite.getContext())) {
            if (!notificationEnabled && !SystemNotifyManager.isEnabled()) {
                notificationEnabled = true;
                ToastUtils.showToast(AppEnvLite.getContext(), "系统通知已打开");
                FragmentActivity ac = getActivity();
                if (ac != null) {
                    EventAgentWrapper.onEvent(ac, "push_new_open_", "push_new_open_", "follow");
                }
            }
        } else {
            if (!SystemNotifyManager.isEnabled() || notifyManager == null) {
                return;
            }
            notificationEnabled = NotificationsUtils.isNotificationEnabled(AppEnvLite.getContext());
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    notifyManager.show("以免错过关注主播的动态", 1);
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        View tabHeader= view.findViewById(R.id.c22);
        View viewTabs = view.findViewById(R.id.b5_);
        // requestApplyInsets exists from API 20, so older devices rely on the listener alone.
        if (Build.VERSION.SDK_INT >= 20) {
            viewTabs.requestApplyInsets();
        }
        // The header height passed to the insets listener is the sum of two dimensions.
        int viewHeight = viewTabs.getContext().getResources().getDimensionPixelOffset(R.dimen.v9) + viewTabs.getContext().getResources().getDimensionPixelOffset(R.dimen.v8);
        ViewCompat.setOnApplyWindowInsetsListener(viewTabs, new HeightWindowInsets(viewHeight, tabHeader));

        // New child fragments are created on every view creation; clearing the list first keeps
        // the pager at exactly two pages.
        subFocusFragment = SubFocusFragment.newInstance();
        collectFragment = MyCollectProomListFragment.newInstance();
        fragments.clear();
        fragments.add(subFocusFragment);
        fragments.add(collectFragment);
        viewPager = (ViewPager) rootView.findViewById(R.id.a4o);
        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive while switching, so neither reloads on swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        PagerSlidingTabStripEx tabs = (PagerSlidingTabStripEx)rootView.findViewById(R.id.ah_);
        tabs.setViewPager(viewPager);
        tabs.setShouldExpand(false);
        tabs.setTabBackground(R.drawable.xe);
        tabs.setAllCaps(false);
        tabs.setTextSize(DisplayUtils.dpToPx(20.0f));
        tabs.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // Position 0 logs its own event; any other position logs one event whose tag is
                // "follow" for position 1 and "collect" for higher ones.
                if(position == 0){
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "guess_hobby_enter_event");
                }else{
                    EventAgentWrapper.onEvent(AppEnvLite.getContext(), "ExploreFocusFragment_follow_change_collect", "tag", position == 1 ? "follow" : "collect");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any scroll state change on the pager posts an event to close the voice play
                // view.
                EventBusManager.getInstance().getBus().post(new VoicePlayViewCloseEvent());
            }
        });
        // Tab clicks go through selectPage so a re-tap refreshes the current page.
        tabs.setOnTabClickListener(position -> selectPage(position));

        rootView.findViewById(R.id.ba6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() == null) {
                    return;
                }
                Intent in = new Intent(getActivity(), MyWatchHistoryActivity.class);
                getActivity().startActivity(in);
                HashMap<String, String> map = new HashMap<>();
                map.put("uid", UserUtilsLite.getUserId());
                EventAgentWrapper.onEvent(getActivity(), "hall_seenit", map);
                EventAgentWrapper.onEvent(AppEnvLite.getContext(), "room_watch_event", "from", "收藏--房间--我看过的");
            }
        });

        // The watch-history button is hidden when the preference says so; its click listener stays
        // attached.
        if(PreferenceManagerLite.isWatchHistoryHidden()){
            rootView.findViewById(R.id.ba6).setVisibility(View.GONE);
        }
    }


    /**
     * Serves the fragments list passed in; page titles come from a fixed two-entry list matched by
     * position.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;
        private List<String> titles;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
            titles=Arrays.asList("关注","房间");
        }

        private boolean isValidPosition(int position) {
            // Guards title lookups so a position outside the title list yields an empty title
            // instead of an exception.
            return position >= 0 && position < titles.size();
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            if (!isValidPosition(position)) {
                return "";
            }
            String title = titles.get(position);
            return title;
        }
    }

}
