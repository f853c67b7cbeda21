package com.bralefen.detail.refactor.livefeature.proom;

import com.bralefen.detail.refactor.livefeature.proom.bean.LinkPrepareBean;
import com.bralefen.detail.refactor.livefeature.proom.bean.LinkUserListData;
import com.bralefen.live.layout.bean.LiveMicLayoutBean;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.lidroid.xutils.BaseBean;

/**
 * The party room's link-mic requests (ProomLinkStateManager): prepare, apply, cancel, connect and
 * end, each a POST to the server's /proom/link* endpoints.
 */
public class ProomNetUtils {

    /** Prepare: the user's pending application in room prid, if any, and the room's link count. */
    public static void linkPrepare(String prid, String uid, ModelRequestListener<LinkPrepareBean> listener) {
        ModelRequest<LinkPrepareBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.Proom.LINK_PREPARE, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("uid", uid);
        HttpClient.addRequest(request);
    }

    /** Apply for a seat (pos) or for the host seat; the answer's data carries the new linkid. */
    public static void linkApply(String prid, String uid, String pos, boolean isApplyHost, boolean isAdmin, int position,
                                String mode, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.Proom.LINK_APPLY, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("uid", uid);
        request.addPostParameter("pos", pos);
        request.addPostParameter("is_host", isApplyHost ? "1" : "0");
        request.addPostParameter("is_admin", isAdmin ? "1" : "0");
        request.addPostParameter("position", String.valueOf(position));
        request.addPostParameter("mode", mode);
        HttpClient.addRequest(request);
    }

    /** Cancel the pending application linkid. */
    public static void linkCancel(String prid, String linkid, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.Proom.LINK_CANCEL, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("linkid", linkid);
        HttpClient.addRequest(request);
    }

    /** Connect linkid with the stream sn; the answer is the room's new mic layout. */
    public static void linkConnect(String prid, String linkid, String sn, ModelRequestListener<LiveMicLayoutBean> listener) {
        ModelRequest<LiveMicLayoutBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.Proom.LINK_CONNECT, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("linkid", linkid);
        request.addPostParameter("sn", sn);
        HttpClient.addRequest(request);
    }

    /** The current user's role in room prid (PRoomPermission reads the answer's data). */
    public static void getMyPermission(String prid, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(HttpConstant.Proom.MY_PERMISSION, listener);
        request.addGetParameter("prid", prid);
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }

    /** The link-mic applications of the live liveid, from offset on; keyword filters by name. */
    public static void getLinkApplyList(String liveid, String offset, String keyword, ModelRequestListener<LinkUserListData> listener) {
        ModelRequest<LinkUserListData> request = new ModelRequest<>(HttpConstant.Proom.LINK_APPLY_LIST, listener);
        request.addGetParameter("liveid", liveid);
        request.addGetParameter("offset", offset);
        request.addGetParameter("keyword", keyword);
        HttpClient.addRequest(request);
    }

    /** End the link linkid. */
    public static void linkEnd(String prid, String linkid, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.Proom.LINK_END, listener);
        request.addPostParameter("prid", prid);
        request.addPostParameter("linkid", linkid);
        HttpClient.addRequest(request);
    }
}
