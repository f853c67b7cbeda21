package com.bralefen.fansgroup;

import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;
import com.bralefen.user.bean.UserBean;

/**
 * Follows a user and hands the outcome to a callback: a UserBean of type 3 whose mUserId is the
 * user followed and errno/errmsg the server's answer (errno 0 on success). The same bean is
 * posted on the user bus, as UserNetHelper's follows are.
 */
public class FollowHelperV2 {
    private static final int TYPE_FOLLOW = 3;

    public interface OnFollowCompleted {
        void onCompleted(UserBean bean);
    }

    public static void follow(final OnFollowCompleted listener, final String uid) {
        ModelRequest<UserBean> request = new ModelRequest<>(1, HttpConstant.USER.FOLLOW, new ModelRequestListener<UserBean>() {
            @Override
            public void onAsyncResponse(UserBean response) {
            }

            @Override
            public void onResponse(UserBean response) {
                done(response != null ? response : new UserBean(), 0, null);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, UserBean response) {
                done(new UserBean(), errno != 0 ? errno : -1, errmsg);
            }

            private void done(UserBean bean, int errno, String errmsg) {
                bean.type = TYPE_FOLLOW;
                bean.mUserId = uid;
                bean.errno = errno;
                bean.errmsg = errmsg;
                EventBusManager.getInstance().getUserBus().post(bean);
                if (listener != null) {
                    listener.onCompleted(bean);
                }
            }
        });
        request.addPostParameter("uid", UserUtilsLite.getUserId());
        request.addPostParameter("touid", uid);
        HttpClient.addRequest(request);
    }
}
