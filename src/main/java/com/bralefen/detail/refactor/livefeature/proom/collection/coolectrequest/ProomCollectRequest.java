/*
 * Builds and sends the party-room collection requests for the signed-in user. createCollectRequest
 * returns a paged list request for the caller to send, and collect sends its GET at once.
 */
package com.bralefen.detail.refactor.livefeature.proom.collection.coolectrequest;

import android.text.TextUtils;

import com.bralefen.bean.feed.FocusData;
import com.bralefen.bean.feed.IParser;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelAdapterRequest;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.BaseBean;

/**
 * The requests about collected (followed) public rooms.
 */
public class ProomCollectRequest {
    /**
     * Sent as num, so each page asks for at most 20 rooms.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * The user's collected rooms as feeds, a page from offset (null: the first page).
     */
    public static ModelAdapterRequest<FocusData> createCollectRequest(IParser<FocusData> parser, String offset) {
        // The request is built but not sent; the caller sends it, and the given parser reads the
        // answer.
        ModelAdapterRequest<FocusData> request = new ModelAdapterRequest<>(HttpConstant.Proom.COLLECT_LIST);
        request.setParser(parser);
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        request.addGetParameter("num", String.valueOf(PAGE_SIZE));
        // An empty offset is treated like null, so the server starts from the first page.
        if (!TextUtils.isEmpty(offset)) {
            request.addGetParameter("offset", offset);
        }
        return request;
    }

    /**
     * Collects the public room proomId for the signed-in user.
     */
    public static void collect(String proomId, ModelRequestListener<BaseBean> listener) {
        // Sent as a GET with prid and uid; the listener receives the plain answer.
        ModelRequest<BaseBean> request = new ModelRequest<>(HttpConstant.Proom.COLLECT, listener);
        request.addGetParameter("prid", proomId);
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }
}
