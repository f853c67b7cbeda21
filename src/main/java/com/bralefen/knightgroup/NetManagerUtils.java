package com.bralefen.knightgroup;

import com.bralefen.knightgroup.bean.KnightGroupMyClubInfo;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.user.UserUtilsLite;

/**
 * Requests of the knight group (fans club).
 */
public class NetManagerUtils {

    /** The signed-in user's own club (clubInfo null when the user runs none). */
    public static void getMyClubInfo(ModelRequestListener<KnightGroupMyClubInfo> listener) {
        ModelRequest<KnightGroupMyClubInfo> request = new ModelRequest<>(HttpConstant.KnightGroup.MY_CLUB, listener);
        request.addGetParameter("uid", UserUtilsLite.getUserId());
        HttpClient.addRequest(request);
    }
}
