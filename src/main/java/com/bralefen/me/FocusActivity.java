/*
 * Lists the nicknames of the users the signed-in user follows. onCreate builds a plain list with a
 * text empty view, then sends one GET to USER.FOLLOWINGS with the user's uid. The listener fills
 * the adapter from data.users, or on failure writes the server's message into the empty view.
 * There is one page, with no paging or refresh.
 */
package com.bralefen.me;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.kailin.yohoo.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * "我的关注": the people the user follows, from the server ("defaultIndex" 0: the following list,
 * the one page this screen has).
 */
public class FocusActivity extends BaseActivity {
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.focus_following_title);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        emptyView = new TextView(this);
        // The list shows this view only while the adapter holds no rows. Its text stays blank
        // until the request answers, so a pending load shows nothing.
        list.setEmptyView(emptyView);
        setContentView(list);
        JsonRequest request = new JsonRequest(HttpConstant.USER.FOLLOWINGS, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                // The answer can arrive after the user has left, so a finishing screen's views are
                // not touched.
                if (isFinishing()) {
                    return;
                }
                JSONObject data = response.optJSONObject("data");
                // A missing data object or users array leaves the loop below without rows, which
                // ends in the empty message. For example, {"data":{}} gives zero rows.
                JSONArray users = data != null ? data.optJSONArray("users") : null;
                adapter.clear();
                for (int i = 0; users != null && i < users.length(); i++) {
                    JSONObject user = users.optJSONObject(i);
                    if (user != null) {
                        adapter.add(user.optString("nickname"));
                    }
                }
                if (adapter.isEmpty()) {
                    emptyView.setText(R.string.focus_following_empty);
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
                emptyView.setText(errmsg);
            }
        });
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }
}
