/*
 * Builds a list screen in code and fills it from one server request for the signed-in user's watch
 * history. The response's live feeds go into two matching lists: rooms keeps each LiveFeed and the
 * adapter keeps its row label, both in the same order. A tap looks up the room by the row's
 * position and opens it.
 */
package com.bralefen.profile.watchhistory;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.LiveFeed;
import com.bralefen.dispatch.ActivityJumpCenter;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "我看过的": the rooms the user watched, the latest first, from the server; a tap opens the room.
 */
public class MyWatchHistoryActivity extends BaseActivity {
    /**
     * Index i here is row i of the adapter, so the click handler can use position directly; both
     * lists must be cleared and filled together.
     */
    private final List<LiveFeed> rooms = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.focus_watch_history);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            LiveFeed room = rooms.get(position);
            // The author may be missing, and then a null uid is passed; the feed's relateid goes
            // along as the room id.
            ActivityJumpCenter.jumpToWatchLive(this, room.author != null ? room.author.getUid() : null,
                    room.relateid, "watch_history", getString(R.string.focus_watch_history), null, position);
        });
        setContentView(list);
        load();
    }

    private void load() {
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.USER.WATCH_HISTORY);
        request.setParser(new FocusData.FocusDataParser());
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        request.setListener(new ModelRequestListener<FocusData>() {
            @Override
            public void onAsyncResponse(FocusData response) {
            }

            @Override
            public void onResponse(FocusData response) {
                // A response that arrives after the screen is finishing, or that has no feeds,
                // leaves the current rows as they are.
                if (isFinishing() || response == null || response.feeds == null) {
                    return;
                }
                rooms.clear();
                adapter.clear();
                // Feeds that are not LiveFeed get no row and are not added to rooms, so the two
                // lists stay aligned.
                for (BaseFeed feed : response.feeds) {
                    if (feed instanceof LiveFeed) {
                        LiveFeed room = (LiveFeed) feed;
                        rooms.add(room);
                        // For example, author "Mia" and title "Night" give the label "Mia  Night"
                        // (two spaces); with no author the label is just the title.
                        adapter.add(room.author != null ? room.author.getVerifiedName() + "  " + room.title : room.title);
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, FocusData response) {
                // On failure only the server's message is shown, and the earlier rows stay.
                ToastUtils.showToast(MyWatchHistoryActivity.this, errmsg);
            }
        });
        HttpClient.addRequest(request);
    }
}
