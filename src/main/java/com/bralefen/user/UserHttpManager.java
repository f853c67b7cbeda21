package com.bralefen.user;

import com.bralefen.manager.EventBusManager;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.bean.UserBean;

/**
 * Fetches the signed-in user's data and tells the app through a type-13 UserBean on the event
 * bus: errno 0 on success (a guest has nothing to fetch), the server's errno on failure, -2 when
 * the server could not be reached.
 */
public class UserHttpManager {
    private static UserHttpManager instance;

    /**
     * Makes the one manager, on the thread that starts the app.
     */
    public static synchronized void prepare() {
        if (instance == null) {
            instance = new UserHttpManager();
        }
    }

    public static UserHttpManager getInstance() {
        prepare();
        return instance;
    }

    /**
     * Reports an address a web page tried to open that the app does not support.
     */
    public static void reportInvalidUrl(String pageUrl, String invalidUrl) {
        ModelRequest<com.lidroid.xutils.BaseBean> request = new ModelRequest<>(ModelRequest.POST, HttpConstant.Other.INVALID_URL_REPORT, null);
        request.addPostParameter("page", pageUrl);
        request.addPostParameter("url", invalidUrl);
        HttpClient.addRequest(request);
    }

    public void refreshUser(final ModelRequestListener<UserBean> listener) {
        if (!UserUtilsLite.isLogin()) {
            UserBean guest = new UserBean(UserBean.TYPE_REFRESH);
            EventBusManager.getInstance().getBus().post(guest);
            return;
        }
        ModelRequest<UserBean> request = new ModelRequest<>(HttpConstant.Login.GET_USER_INFO,
                new ModelRequestListener<UserBean>() {
                    @Override
                    public void onAsyncResponse(UserBean bean) {
                        if (listener != null) {
                            listener.onAsyncResponse(bean);
                        }
                    }

                    @Override
                    public void onResponse(UserBean bean) {
                        UserBean event = bean != null ? bean : new UserBean();
                        event.type = UserBean.TYPE_REFRESH;
                        EventBusManager.getInstance().getBus().post(event);
                        if (listener != null) {
                            listener.onResponse(bean);
                        }
                    }

                    @Override
                    public void onFailure(HttpError error, int errno, String errmsg, UserBean bean) {
                        UserBean event = new UserBean(UserBean.TYPE_REFRESH);
                        event.errno = errno == 0 ? -2 : errno;
                        event.errmsg = errmsg;
                        EventBusManager.getInstance().getBus().post(event);
                        if (listener != null) {
                            listener.onFailure(error, errno, errmsg, bean);
                        }
                    }
                });
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }

    /**
     * The profile of user uid as the signed-in user sees it (followed tells whether they follow
     * uid); withLiving asks for the user's live room as well.
     */
    public void getUserInfo(String uid, boolean withLiving, ModelRequestListener<com.bralefen.bean.AuchorBean> listener) {
        ModelRequest<com.bralefen.bean.AuchorBean> request = new ModelRequest<>(HttpConstant.Login.GET_USER_INFO, listener);
        request.addGetParameter("uid", uid);
        request.addGetParameter("userid", UserUtilsLite.getUserId());
        if (withLiving) {
            request.addGetParameter("with_living", "1");
        }
        HttpClient.addRequest(request);
    }
}
