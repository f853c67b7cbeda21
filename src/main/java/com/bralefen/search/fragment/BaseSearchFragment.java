package com.bralefen.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralefen.base.BaseFragment;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;
import com.lidroid.xutils.BaseBean;

/**
 * Base of the search result pages. A page runs a search for a keyword (search) and shows one of its
 * states: loading, error, empty or the results, from the views R.id.search_loading,
 * search_error and search_empty of its layout.
 */
public abstract class BaseSearchFragment extends BaseFragment {
    /**
     * The activity the rows are built with.
     */
    protected Activity activity;
    /**
     * The keyword last searched.
     */
    protected String keyword;
    /**
     * True while a search request is out.
     */
    protected boolean searching;
    /**
     * True while the page has no view (results are kept and shown when it comes back).
     */
    protected boolean viewDestroyed = true;
    /**
     * Set to search again even for the same keyword.
     */
    protected boolean searchAgain;
    /**
     * Collects a public room from its row, then searches again so the row shows it collected.
     */
    protected final SearchPublicRoomViewHolder.OnHolderClickListener roomFollowListener = new SearchPublicRoomViewHolder.OnHolderClickListener() {
        @Override
        public void onRoomFollow(String prid) {
            ModelRequest<BaseBean> request = new ModelRequest<>(HttpRequest.POST, HttpConstant.Proom.COLLECT,
                    new ModelRequestListener<BaseBean>() {
                        @Override
                        public void onAsyncResponse(BaseBean response) {
                        }

                        @Override
                        public void onResponse(BaseBean response) {
                            searchAgain = true;
                            search(keyword);
                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String errmsg, BaseBean response) {
                            ToastUtils.showToast(activity, errmsg);
                        }
                    });
            request.addPostParameter("prid", prid);
            HttpClient.addRequest(request);
        }
    };

    /**
     * Searches the keyword.
     */
    public abstract void search(String key);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();
        viewDestroyed = false;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    /**
     * A view of the page's layout; null while there is none.
     */
    protected View findView(int id) {
        View root = getView();
        return root == null ? null : root.findViewById(id);
    }

    private void show(int id, boolean shown) {
        View view = findView(id);
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A search starts: the loading state.
     */
    protected void showLoading() {
        searching = true;
        show(R.id.search_loading, true);
        show(R.id.search_error, false);
        show(R.id.search_empty, false);
    }

    /**
     * The search has ended (answer or failure).
     */
    protected void onSearchEnded() {
        searching = false;
    }

    /**
     * Hides the loading state.
     */
    protected void hideLoading() {
        show(R.id.search_loading, false);
    }

    /**
     * Hides the error and empty states.
     */
    protected void hideErrorAndEmpty() {
        show(R.id.search_error, false);
        show(R.id.search_empty, false);
    }

    /**
     * Nothing found: the empty state.
     */
    protected void showEmpty() {
        show(R.id.search_empty, true);
    }

    /**
     * The search failed: the error state.
     */
    protected void showError() {
        show(R.id.search_loading, false);
        show(R.id.search_error, true);
    }
}
