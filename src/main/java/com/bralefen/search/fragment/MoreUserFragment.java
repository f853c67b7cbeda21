/*
 * Searches users by keyword and lists each one found as a row in a linear layout. search() posts
 * the keyword to the user-search endpoint, keeps the parsed SearchAllInfo in result, and
 * showUsers() rebuilds the rows from it. Because result outlives the view, onViewCreated can
 * refill a recreated view without a new request. updateFollowed() passes follow changes to every
 * row, and each row checks the uid itself.
 */
package com.bralefen.search.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.bean.AuchorBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.search.SearchActivity;
import com.bralefen.search.bean.SearchAllInfo;
import com.bralefen.search.view.SearchAllUserItemView;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

/**
 * All users a keyword finds (HttpConstant.SEARCH.SearchUser). A tap opens the live room of a
 * living user, else the profile.
 */
public class MoreUserFragment extends BaseSearchFragment {
    /**
     * The last parsed answer; it stays null until the first answer arrives and is kept when the
     * view is destroyed.
     */
    private SearchAllInfo result;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_more_user, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // While a search is running, its onResponse fills the list, so only a finished, kept
        // result is drawn here.
        if (!searching && result != null) {
            showUsers();
        }
    }

    @Override
    public void search(String key) {
        // An empty key does nothing, and the same key again is skipped once it has a result unless
        // searchAgain is set; e.g. search("abc") twice sends one request.
        if (TextUtils.isEmpty(key) || (key.equals(keyword) && result != null && !searchAgain)) {
            return;
        }
        keyword = key;
        // The flag is used up by this request, so a later identical key is skipped again.
        searchAgain = false;
        showLoading();
        ModelAdapterRequest<SearchAllInfo> request = new ModelAdapterRequest<>(HttpRequest.POST, HttpConstant.SEARCH.SearchUser,
                new ModelRequestListener<SearchAllInfo>() {
                    @Override
                    public void onAsyncResponse(SearchAllInfo response) {
                    }

                    @Override
                    public void onResponse(SearchAllInfo response) {
                        onSearchEnded();
                        hideLoading();
                        hideErrorAndEmpty();
                        result = response;
                        showUsers();
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, SearchAllInfo response) {
                        onSearchEnded();
                        showError();
                        // The toast shows only for a nonzero errno; with errno 0 only the error
                        // state shows.
                        if (errno != 0) {
                            ToastUtils.showToast(getActivity(), errmsg);
                        }
                    }
                });
        request.setParser(new SearchAllInfo.SearchInfoParser());
        request.addPostParameter("keyword", key);
        HttpClient.addRequest(request);
    }

    /**
     * Updates the follow state of the user uid.
     */
    public void updateFollowed(String uid, boolean followed) {
        LinearLayout list = (LinearLayout) findView(R.id.search_more_user_list);
        // A null list means there is no view, so nothing is updated.
        for (int n = 0; list != null && n < list.getChildCount(); n++) {
            View row = list.getChildAt(n);
            if (row instanceof SearchAllUserItemView) {
                ((SearchAllUserItemView) row).updateFollowed(uid, followed);
            }
        }
    }

    private void showUsers() {
        LinearLayout list = (LinearLayout) findView(R.id.search_more_user_list);
        // An answer that arrives after the view is gone draws nothing, but result is still kept
        // for the next view.
        if (viewDestroyed || list == null) {
            return;
        }
        // Old rows are cleared first, so a second call does not add them twice.
        list.removeAllViews();
        if (result == null || result.users == null || result.users.isEmpty()) {
            showEmpty();
            return;
        }
        for (AuchorBean bean : result.users) {
            // Null entries are skipped instead of becoming rows.
            if (bean == null) {
                continue;
            }
            SearchAllUserItemView row = new SearchAllUserItemView(activity);
            row.setUser(bean);
            row.setOnClickListener(v -> {
                // The user is read back from the tapped row rather than captured from the loop.
                AuchorBean author = ((SearchAllUserItemView) v).getUser();
                if (author.living != 0L) {
                    SearchActivity.checkUserLiving(v.getContext(), author.uid, "", "search");
                } else {
                    PersonalActivity.start(v.getContext(), author.uid, "search", 0);
                }
            });
            list.addView(row);
        }
    }
}
