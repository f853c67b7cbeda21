package com.bralefen.user.net;

import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;
import com.lidroid.xutils.BaseBean;

/**
 * Follow requests of the signed-in user. Each result is posted on the event bus as a UserBean:
 * type 3 for a follow, 4 for an unfollow, mUserId the user it was about, errno/errmsg the
 * server's answer.
 */
public class UserNetHelper {
    private static final int TYPE_FOLLOW = 3;
    private static final int TYPE_UNFOLLOW = 4;

    /**
     * rid: the room the follow comes from, if any.
     */
    public static void follow(String uid, String rid) {
        ModelRequest<UserBean> request = new ModelRequest<>(1, HttpConstant.USER.FOLLOW, new ResultListener(TYPE_FOLLOW, uid));
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter("touid", uid);
        if (rid != null) {
            request.addPostParameter("rid", rid);
        }
        HttpClient.addRequest(request);
    }

    public static void unfollow(String uid) {
        ModelRequest<UserBean> request = new ModelRequest<>(1, HttpConstant.USER.UNFOLLOW, new ResultListener(TYPE_UNFOLLOW, uid));
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter("touid", uid);
        HttpClient.addRequest(request);
    }

    /**
     * Follows every user of uids (comma-separated) in one request; the answer goes to listener.
     */
    public static void followUsers(String uids, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(1, HttpConstant.USER.MULTI_FOLLOW, listener);
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter("touids", uids);
        HttpClient.addRequest(request);
    }

    /**
     * Whether the user follows each of uids (comma-separated); the answer's data maps "users" to
     * {uid: true/false}.
     */
    public static void getFollowStates(String uids, ModelRequestListener<BaseBean> listener) {
        ModelRequest<BaseBean> request = new ModelRequest<>(HttpConstant.USER.FOLLOW_STATES, listener);
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        request.addGetParameter("touids", uids);
        HttpClient.addRequest(request);
    }

    private static class ResultListener implements ModelRequestListener<UserBean> {
        private final int type;
        private final String uid;

        ResultListener(int type, String uid) {
            this.type = type;
            this.uid = uid;
        }

        @Override
        public void onAsyncResponse(UserBean response) {
        }

        @Override
        public void onResponse(UserBean response) {
            post(response != null ? response : new UserBean(), 0, null);
        }

        @Override
        public void onFailure(HttpError error, int errno, String errmsg, UserBean response) {
            post(new UserBean(), errno != 0 ? errno : -1, errmsg);
        }

        private void post(UserBean bean, int errno, String errmsg) {
            bean.type = type;
            bean.mUserId = uid;
            bean.errno = errno;
            bean.errmsg = errmsg;
            EventBusManager.getInstance().getBus().post(bean);
        }
    }
}
