/*
 * Runs the combined keyword search and draws its result as a user section and a public-room
 * section, showing the empty state when neither has data. A call to search posts the keyword
 * through HttpClient; onResponse keeps the parsed SearchAllInfo in searchInfo and calls
 * showSearchResult, which rebuilds both sections. searchInfo stays set between view lifecycles, so
 * onViewCreated can redraw it without a new request. It is cleared on failure, on an empty result
 * and at the start of each new search. Tapping a user row opens either the live check or the
 * profile, and the "more" controls open SearchUserActivity with the current keyword.
 */
package com.bralefen.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.bean.AuchorBean;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.profile.ta.PersonalActivity;
import com.bralefen.search.SearchActivity;
import com.bralefen.search.SearchUserActivity;
import com.bralefen.search.bean.SearchAllInfo;
import com.bralefen.search.view.SearchAllUserItemView;
import com.bralefen.statistics.EventAgentWrapper;
import com.kailin.yohoo.R;

public class SearchAllFragment extends BaseSearchFragment {
	private RelativeLayout userLayout, publicRoomLayout;
	private LinearLayout usersContainer;
	private ImageView moreUsersButton;
	/**
	 * Last parsed result; null before the first response, after a failure, after an empty result
	 * and while a new search is starting.
	 */
	private SearchAllInfo searchInfo = null;
	private RecyclerView publicRoomList;
	private MorePublicRoomFragment.MorePublicRoomAdapter publicRoomAdapter;
	private boolean empty = true; // 返回空数据

	@Override
	public void search(String key) {
		searchAgain = true;
		// searchAgain is set just above, so this test passes on every call with a non-null key:
		// each call drops the old result and sends a new request.
		if (!key.equals(keyword) || ((searchInfo == null && !searching) || searchAgain)) {
			searchInfo = null;
			keyword = key;
			searchAgain = false;
			requestSearch(key);
		}
	}

	/**
	 * An empty or null key returns before showLoading, so the loading state never starts for it.
	 */
	public void requestSearch(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		showLoading();
		ModelRequestListener<SearchAllInfo> listener = new ModelRequestListener<SearchAllInfo>() {

			@Override
			public void onAsyncResponse(SearchAllInfo response) {
			}

			@Override
			public void onResponse(SearchAllInfo response) {
				// The result is stored before showSearchResult runs, because both setup methods
				// read searchInfo.
				hideLoading();
				hideErrorAndEmpty();
				searchInfo = response;
				showSearchResult();
				onSearchEnded();
			}

			@Override
			public void onFailure(HttpError error, int errno, String message, SearchAllInfo response) {
				// The stored result is dropped, so onViewCreated will not redraw stale data after
				// the error.
				onSearchEnded();
				showError();
				searchInfo = null;
			}
		};
		// 1 = POST
		ModelAdapterRequest<SearchAllInfo> request = new ModelAdapterRequest<SearchAllInfo>(1,
				HttpConstant.SEARCH.SearchAll, listener);
		request.setParser(new SearchAllInfo.SearchInfoParser());
		request.addPostParameter("keyword", key);
		HttpClient.addRequest(request);
	}

	private void openMoreUsers() {
		// The activity is needed both as the Intent context and to start it, so nothing happens
		// without one.
		if (activity == null) {
			return;
		}
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_detail_click", "type", "detail_more_user");
		Intent intent = new Intent(activity, SearchUserActivity.class);
		intent.putExtra(SearchUserActivity.Companion.getSearchKey(), keyword);
		activity.startActivity(intent);
	}

	/**
	 * Each setup method clears empty when its list has data, so the empty state shows only when
	 * both sections are hidden.
	 */
	private void showSearchResult() {
		// Once the view is destroyed, findView has nothing to search; the result stays in
		// searchInfo for onViewCreated.
		if (viewDestroyed) {
			return;
		}
		EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_show");
		empty = true;
		setupUsers();
		setupPublicRooms();
		if (empty) {
			showEmpty();
			// Dropping an empty result keeps onViewCreated from redrawing it.
			searchInfo = null;
		}
	}

	private void setupPublicRooms() {
		publicRoomLayout = (RelativeLayout) findView(R.id.cm6);
		publicRoomList = (RecyclerView) findView(R.id.ck6);
		// A new adapter is built on each call, so rows from an earlier keyword are not reused.
		publicRoomAdapter = new MorePublicRoomFragment.MorePublicRoomAdapter(keyword, true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(publicRoomList.getContext());
		layoutManager.setSmoothScrollbarEnabled(true);
		layoutManager.setAutoMeasureEnabled(true);
		publicRoomList.setHasFixedSize(true);
		publicRoomList.setNestedScrollingEnabled(false);
		publicRoomList.setLayoutManager(layoutManager);
		publicRoomList.setAdapter(publicRoomAdapter);

		// Rooms are passed together with the keyword, and the click listener is attached only when
		// there are rooms.
		if (searchInfo != null && searchInfo.publicrooms != null && searchInfo.publicrooms.size() > 0) {
			empty = false; // 只要有一个列表不为空，就不需要展示缺省页
			publicRoomLayout.setVisibility(View.VISIBLE);
			publicRoomAdapter.setRooms(searchInfo.publicrooms, keyword);
			publicRoomAdapter.setOnHolderClickListener(roomFollowListener);
		} else {
			publicRoomLayout.setVisibility(View.GONE);
		}
	}

	private void setupUsers() {
		// The user rows below are constructed with activity, so it has to be set before they are built.
		if (activity == null) {
			activity = getActivity();
		}
		userLayout = (RelativeLayout) findView(R.id.cmn);
		moreUsersButton = (ImageView) findView(R.id.cvz);
		usersContainer = (LinearLayout) findView(R.id.bjo);
		// Rows from an earlier result are removed first, so a new search never appends to old
		// rows.
		usersContainer.removeAllViews();

		if (searchInfo != null && searchInfo.users != null && searchInfo.users.size() > 0) {
			empty = false; // 只要有一个列表不为空，就不需要展示缺省页
			userLayout.setVisibility(View.VISIBLE);
			final int itemCount = 10;
			// At most ten indices are read. A null entry still uses up an index, so twelve users
			// with one null in the first ten give nine rows.
			for (int i = 0; i < searchInfo.users.size() && i != itemCount; i++) {
				AuchorBean bean = searchInfo.users.get(i);
				if (bean == null) {
					continue;
				}
				final SearchAllUserItemView itemView = new SearchAllUserItemView(activity);
				itemView.setUser(bean);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v != null && v instanceof SearchAllUserItemView) {
							EventAgentWrapper.onEvent(AppEnvLite.getContext(), "search_result_detail_click", "type", "detail_user");
							AuchorBean author = ((SearchAllUserItemView) v).getUser();
							if (author != null) {
								// A non-zero living value sends the tap to the live check; zero
								// opens the profile page.
								if (author.living != 0L) {
									SearchActivity.checkUserLiving(v.getContext(), author.uid, "", "search");
								} else {
									PersonalActivity.start(v.getContext(), author.uid, "search", 0);
								}
							}
						}
					}
				});
				usersContainer.addView(itemView);
			}
			// The size is counted before nulls are skipped, so exactly ten users still get the
			// extra "more" row.
			if (searchInfo.users.size() >= itemCount) {
				SearchAllUserItemView moreView = new SearchAllUserItemView(activity);
				moreView.setMore(true);
				moreView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMoreUsers();
					}
				});
				usersContainer.addView(moreView);
			}
			// The header button opens the same full list even when fewer than ten users are shown.
			moreUsersButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openMoreUsers();
				}
			});
		} else {
			userLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.aad, container, false);
		return view;
	}

	/**
	 * Every row is passed the uid, and each row's updateFollowed call decides whether it applies;
	 * the "more" row is the same view type, so it also receives the call.
	 */
	public void updateFollowState(String uid, boolean value) {
		if (usersContainer != null && usersContainer.getChildCount() > 0) {
			for (int i = 0; i < usersContainer.getChildCount(); i++) {
				View view = usersContainer.getChildAt(i);
				if (view instanceof SearchAllUserItemView) {
					((SearchAllUserItemView) view).updateFollowed(uid, value);
				}
			}
		}
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A recreated view redraws the cached result, unless a request is still running; in that
		// case onResponse will draw it.
		if (!searching && searchInfo != null) {
			showSearchResult();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
