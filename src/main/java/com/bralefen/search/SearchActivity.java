/*
 * Runs a search screen with one text box and three mutually exclusive panels: a suggestion list, a
 * default panel with recent-search history, and a results fragment. Typing drives the clear
 * button, the action button label and the suggestion keyword. The keyboard search key, the action
 * button, suggestion clicks, history clicks and the public searchKeyword all end in doSearch,
 * which records the keyword, may open the hint's URL instead, and swaps in the results panel.
 * Recent searches are loaded in onResume and saved in onPause. EventBus user events either
 * resubmit the search or push follow-state changes into the results fragment.
 */
package com.bralefen.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralefen.base.BaseApplication;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.base.WeakHandler;
import com.bralefen.deeplink.BaseDeepLinkManager;
import com.bralefen.dialog.CustomDialogNew;
import com.bralefen.env.AppEnvLite;
import com.bralefen.kotlin.Either;
import com.bralefen.kotlin.Failure;
import com.bralefen.manager.EventBusManager;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.NetWorkBean;
import com.bralefen.network.NetworkStateManager;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.search.adapter.SearchKeyResultAdapter;
import com.bralefen.search.fragment.SearchAllFragment;
import com.bralefen.search.fragment.SearchDefaultFragment;
import com.bralefen.search.listener.ISearchHistoryListener;
import com.bralefen.search.manager.RecentSearchManager;
import com.bralefen.search.view.SearchAssociatesView;
import com.bralefen.statistics.EventAgentWrapper;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.bralefen.utils.ActivityJumpUtils;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.LivingLog;
import com.bralefen.utils.StringUtils;
import com.bralefen.utils.ToastUtils;
import com.bralefen.utils.Utils;
import com.bralefen.views.EditTextWithFont;
import com.bralefen.views.TextViewWithFont;
import com.bralefen.welcome.video.CheckUserIsLivingResult;
import com.bralefen.welcome.video.CheckUserIsLivingUseCase;
import com.kailin.yohoo.R;

import javax.annotation.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener, TextWatcher, AbsListView.OnScrollListener, SearchKeyResultAdapter.OnItemClickLitener, ISearchHistoryListener, WeakHandler.IHandler, NetWorkBean.NetWorkObserver {
    private EditTextWithFont searchInput;
    private CustomDialogNew confirmDialog;
    private SearchAssociatesView associatesView;
    private SearchDefaultFragment defaultFragment = null;
    private SearchAllFragment allFragment = null;
    /**
     * Length of the input as last reported by onTextChanged; 0 when the text is empty or null.
     */
    private int inputLength;
    /**
     * Passed negated as the showToast argument of handleFollowResult for both follow and unfollow
     * events.
     */
    private boolean followToastDisabled = false;
    /**
     * Bound to the main looper and used only for delayed runnables; handleMessage is empty, so
     * posted messages would do nothing.
     */
    private WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());
    /**
     * Starts at -1 so the first onScroll report with a real row index counts as a change and hides
     * the keyboard.
     */
    private int lastFirstVisibleItem = -1;
    private View resultContainer;
    private View defaultContainer;
    private TextViewWithFont actionButton;
    private ImageView clearButton;

    /**
     * A nonzero errno shows one fixed error toast at most, and only when showToast is set and
     * muteToasts is off; it never touches the results fragment. On success the toast resource
     * depends on isFollow, and then the change is forwarded.
     */
    private void handleFollowResult(int errno, String userId, boolean isFollow, boolean showToast) {
        if (errno != 0) {
            if (!showToast || muteToasts) {
                return;
            }
            ToastUtils.showToastRes(this, R.string.ccf);
            return;
        }
        if (showToast && !muteToasts) {
            if (isFollow) {
                ToastUtils.showToastRes(this, R.string.cca);
            } else {
                ToastUtils.showToastRes(this, R.string.cc_);
            }
        }
        // allFragment is nulled by hideResult, so only a results fragment that showResult has made
        // current receives the new state.
        SearchAllFragment searchAllFragment = this.allFragment;
        if (searchAllFragment != null) {
            searchAllFragment.updateFollowState(userId, isFollow);
        }
    }

    /**
     * Drops the field but leaves the fragment in the manager under its tag, so showResult finds
     * and reuses it later.
     */
    private void hideResult() {
        allFragment = null;
        this.resultContainer.setVisibility(8);
    }

    /**
     * The 200 ms delay lets scrolling or layout settle before the window token is used.
     */
    private void hideKeyboardDelayed() {
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SearchActivity searchActivity = SearchActivity.this;
                Utils.hideSoftInput(searchActivity, searchActivity.searchInput.getWindowToken());
            }
        }, 200L);
    }

    /**
     * Asks the use case whether userId is live. A failure or a not-live result opens the personal
     * page with source and 0. A live result opens the live room by its id with a fixed source tag,
     * whether or not the launch came from a deep link. expCode is not sent anywhere.
     */
    public static void checkUserLiving(final Context context, final String userId, String expCode, final String source) {
        new CheckUserIsLivingUseCase().execute(userId, new Function1<Either<? extends Failure, CheckUserIsLivingResult>, Unit>() {
            @Override
            public Unit invoke(Either<? extends Failure, CheckUserIsLivingResult> either) {
                either.fold(new Function1<Failure, Object>() {
                    @Override
                    public Object invoke(Failure failure) {
                        PersonalActivity.start(context, userId, source, 0);
                        return null;
                    }
                }, new Function1<CheckUserIsLivingResult, Object>() {
                    @Override
                    public Object invoke(CheckUserIsLivingResult checkUserIsLivingResult) {
                        if (checkUserIsLivingResult.isLiving()) {
                            if (BaseDeepLinkManager.isFromDeepLink()) {
                                ActivityJumpUtils.jumpLiveActivity(context, checkUserIsLivingResult.getLiveId(), "squarechannel_搜索", "", -1, null);
                                return null;
                            }
                            ActivityJumpUtils.jumpLiveActivity(context, checkUserIsLivingResult.getLiveId(), "squarechannel_搜索", "", -1, null);
                            return null;
                        }
                        PersonalActivity.start(context, userId, source, 0);
                        return null;
                    }
                });
                return null;
            }
        });
    }

    private void initView() {
        // actionButton is assigned here, before the text listener exists; onTextChanged still
        // null-checks it.
        TextViewWithFont textViewWithFont = (TextViewWithFont) findViewById(R.id.pa);
        this.actionButton = textViewWithFont;
        textViewWithFont.setOnClickListener(this);
        ImageView imageView = (ImageView) findViewById(R.id.a1d);
        this.clearButton = imageView;
        imageView.setOnClickListener(this);
        EditTextWithFont editTextWithFont = (EditTextWithFont) findViewById(R.id.a_j);
        this.searchInput = editTextWithFont;
        editTextWithFont.addTextChangedListener(this);
        this.searchInput.requestFocus();
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override // android.widget.TextView.OnEditorActionListener
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // 3 is EditorInfo.IME_ACTION_SEARCH. Returning false lets the editor run its
                // default handling as well.
                if (3 == i) {
                    SearchActivity.this.submitSearch();
                    return false;
                }
                return false;
            }
        });
        // The hint also serves as the fallback query: getInputText returns it when the typed text
        // is blank.
        this.searchInput.setHint(SearchHintServiceImpl.INSTANCE.getSearchHint(this));
        this.defaultContainer = findViewById(R.id.avy);
        this.resultContainer = findViewById(R.id.cw9);
        SearchAssociatesView searchAssociatesView = (SearchAssociatesView) findViewById(R.id.bbf);
        this.associatesView = searchAssociatesView;
        searchAssociatesView.init();
        this.associatesView.setOnItemClickListener(this);
    }

    /**
     * Builds a GET report with keyword, type, position and content. resid is added only for a
     * non-empty roomId; doSearch, the only caller here, passes "", so resid is never sent from
     * this screen. doSearch also passes the keyword itself as content.
     */
    private void reportSearch(String keyword, String sourceTag, int containerPosition, String itemPosition, String roomId) {
        HttpRequest modelRequest = new ModelRequest<>(HttpConstant.SEARCH.REPORT, null);
        modelRequest.addGetParameter("keyword", keyword);
        modelRequest.addGetParameter("type", sourceTag);
        modelRequest.addGetParameter("position", String.valueOf(containerPosition));
        modelRequest.addGetParameter("content", itemPosition);
        if (!TextUtils.isEmpty(roomId)) {
            modelRequest.addGetParameter("resid", roomId);
        }
        HttpClient.addRequest(modelRequest);
    }

    /**
     * Same 200 ms delay as hideKeyboardDelayed; called after layout changes so the input can take
     * the keyboard.
     */
    private void showKeyboardDelayed() {
        this.handler.postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                SearchActivity searchActivity = SearchActivity.this;
                Utils.showSoftInput(searchActivity, searchActivity.searchInput);
            }
        }, 200L);
    }

    /**
     * Entry point for searchKeyword. Unlike submitSearch, it logs no click event before searching.
     * The command branch finishes the screen before doSearch, so that text is never recorded in
     * history.
     */
    private void handleKeyword(String str) {
        // Hidden command that turns on the watch monitor switch
        if (str.equals("888getlog")) {
            ToastUtils.showToast(getApplicationContext(), "已经打开看播监控");
            PreferenceManagerLite.setInt("key_watches_monitor_switch_show", 1);
            finish();
            return;
        }
        doSearch(str, false, 0);
    }

    /**
     * Uses getInputText, so blank input searches for the hint. Returning after finish() skips the
     * click event and the search.
     */
    private void submitSearch() {
        String inputText = getInputText();
        if (inputText.equals("888getlog")) {
            ToastUtils.showToast(getApplicationContext(), "已经打开看播监控");
            PreferenceManagerLite.setInt("key_watches_monitor_switch_show", 1);
            finish();
            return;
        }
        EventAgentWrapper.onSearchClickEvent(getApplicationContext(), UserUtilsLite.getUserId(), inputText);
        doSearch(inputText, false, 0);
        LivingLog.d("口令", "SearchActivity----requestCihperHttp");
    }

    /**
     * Records the keyword in recent history first, even when the screen then leaves for a URL. If
     * the keyword equals a non-empty hint and the hint has a URL, that page opens; when
     * getFinished is true the activity finishes without showing results, otherwise results still
     * load behind it. Both branches log the same button event.
     */
    private void doSearch(String str, boolean fromSuggest, int i) {
        RecentSearchManager.getInstance().add(str);
        SearchHintServiceImpl searchHintServiceImpl = SearchHintServiceImpl.INSTANCE;
        if (!TextUtils.equals(str, searchHintServiceImpl.getSearchHint(this)) || TextUtils.isEmpty(searchHintServiceImpl.getSearchHint(this))) {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_button_click");
        } else {
            EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_button_click");
            String jumpUrl = searchHintServiceImpl.getUrl();
            if (!TextUtils.isEmpty(jumpUrl)) {
                JumpUtils.H5Inner.create(jumpUrl).start(this);
                if (searchHintServiceImpl.getFinished()) {
                    finish();
                    return;
                }
            }
        }
        // Set before setText, because setText fires afterTextChanged, which passes the text on to
        // associatesView.updateKeyword.
        this.associatesView.setIgnoreNextChange(true);
        this.searchInput.setText(str);
        try {
            // Moves the caret to the end of the new text. Any exception is printed and the search
            // continues.
            this.searchInput.setSelection(str.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        showResult(str);
        Utils.hideSoftInput(this, this.searchInput.getWindowToken());
        // Only suggestion-driven searches (onItemClick and onHistorySearch) are reported, with
        // position i and type "suggest".
        if (fromSuggest) {
            reportSearch(str, "suggest", i, str, "");
        }
    }

    @Override
    public void onHistoryDelete(final String str) {
        // One dialog is created lazily and shared with onClearHistory. Its texts and listener are
        // reset on each call, so confirming acts on the latest str.
        if (this.confirmDialog == null) {
            this.confirmDialog = new CustomDialogNew(this);
        }
        this.confirmDialog.setContentText(StringUtils.getString(R.string.c2m));
        this.confirmDialog.setConfirmText("确认");
        this.confirmDialog.setCancelText("取消");
        this.confirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void Trigger(@Nullable Object obj) {
            }

            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void onCLickOk() {
                RecentSearchManager.getInstance().remove(str);
                // showDefault refreshes the history list, so the removed entry disappears at once.
                SearchActivity.this.showDefault();
            }

            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void onClickCancel() {
            }
        });
        this.confirmDialog.show();
    }

    public String getInputText() {
        // Trims the typed text to decide whether it is blank. Example: "  cats " returns "cats"; "
        // " with hint "news" returns "news".
        return (TextUtils.isEmpty(this.searchInput.getText().toString().trim()) ? this.searchInput.getHint().toString() : this.searchInput.getText().toString()).trim();
    }

    public void hideDefault() {
        this.defaultContainer.setVisibility(8);
    }

    public void onResultCleared() {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String obj = editable.toString();
        if (TextUtils.isEmpty(obj)) {
            // 4 is View.INVISIBLE, which hides the clear button but keeps its space in the layout,
            // unlike the 8 (GONE) used for panels.
            this.clearButton.setVisibility(4);
        } else {
            this.clearButton.setVisibility(0);
        }
        this.associatesView.updateKeyword(editable);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onClearHistory() {
        // Reuses the same lazily created dialog as onHistoryDelete and replaces its texts and
        // listener.
        if (this.confirmDialog == null) {
            this.confirmDialog = new CustomDialogNew(this);
        }
        this.confirmDialog.setContentText(StringUtils.getString(R.string.c2k));
        this.confirmDialog.setConfirmText("确认");
        this.confirmDialog.setCancelText("取消");
        this.confirmDialog.setDismissListener(new CustomDialogNew.DismissListener() {
            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void Trigger(@Nullable Object obj) {
            }

            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void onCLickOk() {
                // Clears all recent searches in memory; the next onPause persists the empty list
                // through save().
                RecentSearchManager.getInstance().clear();
                SearchActivity.this.showDefault();
                ToastUtils.showToast(SearchActivity.this, "搜索记录删除成功！");
            }

            @Override // com.bralefen.dialog.CustomDialogNew.DismissListener
            public void onClickCancel() {
            }
        });
        this.confirmDialog.show();
    }

    public void searchKeyword(String str) {
        handleKeyword(str);
    }

    /**
     * The transition is applied after super.finish(). When the hint service reports finished, zero
     * animations make the exit instant, for example after doSearch opened the hint URL.
     */
    @Override
    public void finish() {
        super.finish();
        if (SearchHintServiceImpl.INSTANCE.getFinished()) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(R.anim.d0, R.anim.d3);
        }
    }

    @Override
    public void handleMessage(Message message) {
    }

    /**
     * 8 is View.GONE. The show* methods combine these hide calls so that only one panel is
     * visible.
     */
    public void hideAssociates() {
        this.associatesView.setVisibility(8);
    }

    @Override
    public NetWorkBean getCurrentNetWorkBean() {
        return NetworkStateManager.getInstance().getNetWorkBean(BaseApplication.getContext());
    }

    /**
     * Looks the fragment up by tag, so a fragment the manager restored after recreation is reused
     * instead of duplicated. defaultFragment is assigned only when a new fragment is created here,
     * which is why onRestart and onDestroy null-check it. commitAllowingStateLoss does not throw
     * after the state is saved, but the change may then be lost.
     */
    public void showDefault() {
        hideAssociates();
        hideResult();
        this.defaultContainer.setVisibility(0);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag("hot_anchors");
        if (!(findFragmentByTag instanceof SearchDefaultFragment)) {
            SearchDefaultFragment newFragment = SearchDefaultFragment.newInstance("", true);
            this.defaultFragment = newFragment;
            newFragment.setSearchHistoryListener(this);
            beginTransaction.add(R.id.avy, newFragment, "hot_anchors");
            findFragmentByTag = newFragment;
        }
        ((SearchDefaultFragment) findFragmentByTag).refreshHistory();
        beginTransaction.show(findFragmentByTag);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * R.id.pa is the action button and R.id.a1d the clear button; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.pa) {
            if (id != R.id.a1d) {
                return;
            }
            // Emptying the text fires afterTextChanged, which hides the clear button. Resetting
            // the suggestions and showing the default panel then return the screen to its start
            // state.
            this.searchInput.setText("");
            this.associatesView.reset();
            showDefault();
            showKeyboardDelayed();
            return;
        }
        // Submits only when the current label equals the literal "搜索". Any other label, such as
        // the one onTextChanged sets for empty input, closes the screen.
        if (TextUtils.equals(this.actionButton.getText().toString(), "搜索")) {
            submitSearch();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(R.anim.d1, R.anim.d2);
        setContentView(R.layout.ei);
        // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN. The keyboard is still raised 200 ms later by
        // showKeyboardDelayed, after layout.
        getWindow().setSoftInputMode(3);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().register(this);
        }
        // initView must run before showDefault, which uses the containers and views it looks up.
        initView();
        showDefault();
        this.searchInput.requestFocus();
        showKeyboardDelayed();
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the fragment's history callbacks before teardown.
        SearchDefaultFragment searchDefaultFragment = this.defaultFragment;
        if (searchDefaultFragment != null) {
            searchDefaultFragment.setSearchHistoryListener(null);
        }
        super.onDestroy();
        Utils.hideSoftInput(this, this.searchInput.getWindowToken());
        if (EventBusManager.getInstance().getBus().isRegistered(this)) {
            EventBusManager.getInstance().getBus().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserBean userBean) {
        // Ignores events that arrive while the screen is closing.
        if (isFinishing()) {
            return;
        }
        int i = userBean.type;
        // Types 1 and 15 rerun the current query. Type 3 is handled as a follow result and type 4
        // as an unfollow; other types are ignored.
        if (i == 1 || i == 15) {
            submitSearch();
        } else if (i != 3) {
            if (i == 4) {
                handleFollowResult(userBean.errno, userBean.mUserId, false, !this.followToastDisabled);
            }
        } else {
            int i2 = userBean.errno;
            // A failed follow shows the server's message, or a fixed resource when it is empty,
            // and returns without reaching handleFollowResult. A failed unfollow instead goes
            // through handleFollowResult's own error toast.
            if (i2 != 0) {
                if (TextUtils.isEmpty(userBean.errmsg)) {
                    ToastUtils.showToastRes(BaseApplication.getContext(), R.string.ccf);
                    return;
                } else {
                    ToastUtils.showToast(BaseApplication.getContext(), userBean.errmsg);
                    return;
                }
            }
            handleFollowResult(i2, userBean.mUserId, true, !this.followToastDisabled);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with load() in onResume, so edits made while this screen is in front are persisted
        // whenever it leaves the foreground.
        RecentSearchManager.getInstance().save();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Fragment fragment = this.defaultFragment;
        // Refreshes only a visible default panel, picking up history changed by other screens
        // while this one was stopped.
        if (fragment != null && fragment.isVisible()) {
            this.defaultFragment.refreshHistory();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        RecentSearchManager.getInstance().load();
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // onScroll fires many times per scroll. The keyboard hide is posted only when the first
        // visible row changes, once per change.
        if (this.lastFirstVisibleItem == i) {
            return;
        }
        this.lastFirstVisibleItem = i;
        hideKeyboardDelayed();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
    }

    /**
     * Hides the other two panels before showing suggestions, so the three stay exclusive.
     */
    public void showAssociates() {
        hideDefault();
        hideResult();
        this.associatesView.setVisibility(0);
    }

    /**
     * Runs before afterTextChanged for the same edit. The label uses resource c2i for non-empty
     * input and j1 for empty input; onClick compares the label with a literal to choose between
     * searching and closing.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (charSequence != null) {
            this.inputLength = charSequence.length();
        } else {
            this.inputLength = 0;
        }
        if (this.inputLength > 0) {
            TextViewWithFont textViewWithFont = this.actionButton;
            if (textViewWithFont != null) {
                textViewWithFont.setText(StringUtils.getString(R.string.c2i));
                return;
            }
            return;
        }
        TextViewWithFont textViewWithFont2 = this.actionButton;
        if (textViewWithFont2 != null) {
            textViewWithFont2.setText(StringUtils.getString(R.string.j1));
        }
    }

    /**
     * Reuses the fragment tagged "Search_Result" or adds a new one. allFragment is reassigned on
     * every call, restoring the reference that hideResult cleared. search(str) runs before the
     * transaction is committed.
     */
    public void showResult(String str) {
        hideAssociates();
        hideDefault();
        this.resultContainer.setVisibility(0);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Fragment findFragmentByTag = supportFragmentManager.findFragmentByTag("Search_Result");
        if (!(findFragmentByTag instanceof SearchAllFragment)) {
            findFragmentByTag = new SearchAllFragment();
            this.allFragment = (SearchAllFragment) findFragmentByTag;
            beginTransaction.add(R.id.cw9, findFragmentByTag, "Search_Result");
        }
        this.allFragment = (SearchAllFragment) findFragmentByTag;
        ((SearchAllFragment) findFragmentByTag).search(str);
        beginTransaction.show(findFragmentByTag);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Suggestion clicks search with fromSuggest set, so the click position i is reported.
     */
    @Override
    public void onItemClick(String str, int i, String str2) {
        doSearch(str, true, i);
    }

    /**
     * Logs a history-specific event, then goes through the suggestion path with position 0.
     * History searches are therefore also reported with type "suggest".
     */
    @Override
    public void onHistorySearch(String str) {
        EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_history_records_click");
        onItemClick(str, 0, "");
    }
}
