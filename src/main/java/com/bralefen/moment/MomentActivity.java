/*
 * Shows a live's moments in a three-column grid. The live id comes from the "relateid" extra and
 * goes both to the adapter and, as a GET parameter, to FEED.MOMENT_LIST. A non-null list in the
 * answer replaces the adapter's data.
 */
package com.bralefen.moment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralefen.base.BaseActivity;
import com.bralefen.finish.WatchFinishAdapter;
import com.bralefen.moment.bean.MomentBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;

import java.util.ArrayList;

/**
 * All the moments of a live (extra "relateid"), in a three-column grid; a tap plays one.
 */
public class MomentActivity extends BaseActivity {
    private WatchFinishAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String relateId = getIntent().getStringExtra("relateid");
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new WatchFinishAdapter();
        // The adapter gets an empty string in place of a missing extra.
        adapter.setRelateId(relateId == null ? "" : relateId);
        list.setAdapter(adapter);
        setContentView(list);

        ModelRequest<MomentBean> request = new ModelRequest<>(HttpConstant.FEED.MOMENT_LIST, new ModelRequestListener<MomentBean>() {
            @Override
            public void onAsyncResponse(MomentBean response) {
            }

            @Override
            public void onResponse(MomentBean response) {
                // A null body or list leaves the grid unchanged, and so does an answer that
                // arrives after the screen has begun finishing.
                if (response != null && response.list != null && !isFinishing()) {
                    // The moments are copied into a new list typed as Object before being handed
                    // to setData.
                    adapter.setData(new ArrayList<Object>(response.list));
                }
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, MomentBean response) {
            }
        });
        request.addGetParameter("relateid", relateId);
        HttpClient.addRequest(request);
    }
}
