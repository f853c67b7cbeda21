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
 * bus: errno 0 on success, the server's or the network's errno on failure, -1 for a guest.
 */
public class UserHttpManager {
    private static final UserHttpManager INSTANCE = new UserHttpManager();
    private static boolean prepared;

    public static UserHttpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Marks the manager ready; a refresh asked before that is still answered.
     */
    public static void prepare() {
        prepared = true;
    }

    public void refreshUser(final ModelRequestListener<UserBean> listener) {
        if (!UserUtilsLite.isLogin()) {
            UserBean guest = new UserBean(UserBean.TYPE_REFRESH);
            guest.errno = -1;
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
}
