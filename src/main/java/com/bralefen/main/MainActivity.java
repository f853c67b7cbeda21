package com.bralefen.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.firstcharge.FirstChargeManager;
import com.bralefen.home.HomeFragment;
import com.bralefen.main.focus.ExploreFocusFragment;
import com.bralefen.main.nearby.container.NearbyContainerFragment;
import com.bralefen.main.newuserhelper.NewUserActionBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.me.my.MyFragment;
import com.bralefen.push.bean.PushFirstChargeBean;
import com.bralefen.user.UserUtilsLite;
import com.kailin.yohoo.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the bottom tab bar and the page of the chosen tab. Tab indexes are those of
 * MainTabView (0 home, 1 nearby, 2 message, 3 follow, 4 my, 5 discover); the bundle that opens it
 * may name one under "tab_index".
 */
public class MainActivity extends BaseFragmentActivity implements MainTabView.MainTabClickedListener {
    public static final String KEY_TAB_INDEX = "tab_index";

    /**
     * Set by callers that open the main screen for something else, so the new-user popup stays
     * away.
     */
    public boolean skipNewUserPopup;

    private MainTabView tabView;
    private int currentTab = -1;

    /**
     * The one intent builder; the other starters point here.
     */
    public static Intent getLaunchIntent(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    public static Intent createIntent(Context context, Bundle bundle) {
        return getLaunchIntent(context, bundle);
    }

    public static void start(Context context, Bundle bundle) {
        context.startActivity(getLaunchIntent(context, bundle));
    }

    public static void launch(Activity activity, Bundle bundle) {
        start(activity, bundle);
    }

    public static void startMainWithBundle(Context context, Bundle bundle) {
        start(context, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabView = findViewById(R.id.main_tab_view);
        tabView.setTabClickListener(this);
        // The dots and badges take their places once the bar has its width.
        tabView.post(tabView::updateAllTabs);
        showTab(tabIndexOf(getIntent()));
        MainActivityHooks.checkMainLink(this);
        requestNewUserAction();
    }

    /**
     * Asks the server what to show this user on arrival; NewUserActionHandler decides.
     */
    private void requestNewUserAction() {
        final NewUserActionHandler listener = new NewUserActionHandler(this);
        ModelRequest<NewUserActionBean> request = new ModelRequest<>(HttpConstant.NewUser.NEW_USER_ACTION,
                new ModelRequestListener<NewUserActionBean>() {
                    @Override
                    public void onAsyncResponse(NewUserActionBean bean) {
                    }

                    @Override
                    public void onResponse(NewUserActionBean bean) {
                        if (bean != null && !isFinishing()) {
                            listener.onNewUserAction(bean, bean.action);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, NewUserActionBean bean) {
                    }
                });
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }

    /**
     * The first-charge offer for a user who has not charged yet.
     */
    void maybeShowFirstCharge() {
        FirstChargeManager.getInstance().checkFirstCharge(this);
    }

    /**
     * A first-charge push (263/363) brings the offer up, as on arrival (the screen is on the push
     * bus from its first focus, with its top bar).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PushFirstChargeBean bean) {
        maybeShowFirstCharge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getExtras() != null && intent.getExtras().containsKey(KEY_TAB_INDEX)) {
            showTab(tabIndexOf(intent));
        }
        // A home page already open goes to the category (and sub-category) the new bundle names.
        Bundle home = intent.getBundleExtra("0");
        Fragment page = getSupportFragmentManager().findFragmentByTag("tab0");
        if (home != null && page instanceof HomeFragment) {
            ((HomeFragment) page).selectSubTab(home.getString("category"), home.getString("key_sub_category"));
        }
    }

    /**
     * "tab_index" holds the index as text; no index, or one that isn't a number, is the home tab.
     */
    static int tabIndexOf(Intent intent) {
        Bundle extras = intent.getExtras();
        String index = extras == null ? null : String.valueOf(extras.get(KEY_TAB_INDEX));
        try {
            return Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean onTabSwitch(int fromIndex, int toIndex) {
        showTab(toIndex);
        return true;
    }

    /**
     * Shows the page of the tab and hides the others, telling each page through TabFragListener.
     * A tab whose page is not part of the app yet shows an empty page. Only the tab pages ("tab"
     * tags) are hidden; the fragments that a page adds to this manager show with it.
     */
    private void showTab(int index) {
        tabView.setCurrentTab(index);
        if (index == currentTab) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (Fragment page : fm.getFragments()) {
            if (!page.isHidden() && String.valueOf(page.getTag()).startsWith("tab")) {
                transaction.hide(page);
                if (page instanceof TabFragListener) {
                    ((TabFragListener) page).onTabHiddenChanged(true);
                }
            }
        }
        String tag = "tab" + index;
        Fragment page = fm.findFragmentByTag(tag);
        if (page == null) {
            page = createPage(index);
            if (page != null) {
                transaction.add(R.id.main_content, page, tag);
            }
        } else {
            transaction.show(page);
            if (page instanceof TabFragListener) {
                ((TabFragListener) page).onTabHiddenChanged(false);
            }
        }
        transaction.commitNowAllowingStateLoss();
        currentTab = index;
    }

    /**
     * The page of each tab, as the issues that bring the pages in join them.
     */
    private Fragment createPage(int index) {
        switch (index) {
            case 0:
                return HomeFragment.newInstance(getIntent().getBundleExtra("0"));
            case 1:
                return NearbyContainerFragment.newInstance();
            case 3:
                return ExploreFocusFragment.newInstance();
            case 4:
                return MyFragment.Companion.newInstance(null);
            default:
                return null;
        }
    }
}
