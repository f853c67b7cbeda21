/*
 * Works out a trace id for push messages and reports push events, either through the statistics
 * agent for arrivals and clicks or as an HTTP POST for real-time reports. getPushTraceId supplies
 * the trace id to both agent reporters. The real-time report takes every id from its caller, sends
 * nothing unless the push id and message type are set, and adds the optional fields only when they
 * are non-empty.
 */
package com.bralefen.push;

import android.content.Context;
import android.text.TextUtils;

import com.engine.logfile.LogManagerLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpRequest;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.push.bean.PushBean;
import com.bralefen.push.bean.PushLiveBean;
import com.bralefen.statistics.EventAgentWrapper;

import org.json.JSONObject;

public class PushStatistic {
    /**
     * A PushLiveBean whose mType is 2 or 6 returns its mLiveid in place of mTraceid. Any other
     * message, including a PushLiveBean of a different type, returns mTraceid, and null input
     * returns null. For example, a PushLiveBean with mType 6 yields mLiveid.
     */
    public static String getPushTraceId(BasePushMessage pushMessage) {
        if (pushMessage == null) {
            return null;
        }
        int typeLiveid = 2;
        int typeTsLive = 6;
        if (pushMessage instanceof PushLiveBean && (pushMessage.mType == typeLiveid || pushMessage.mType == typeTsLive)) {
            return ((PushLiveBean) pushMessage).mLiveid;
        }
        return pushMessage.mTraceid;
    }

    /**
     * A null bean is skipped. The trace id comes from the wrapped message, but the reported type
     * is the outer bean's own mType.
     */
    public static final void reportPushArrive(PushBean pushBean, Context context) {
        if (pushBean == null) {
            return;
        }
        String traceId = getPushTraceId(pushBean.mBasePushMessage);
        EventAgentWrapper.onPushEvent(context, traceId, 1, String.valueOf(pushBean.mType));
    }

    /**
     * Here the reported type is read from the message itself, not from a wrapping PushBean.
     */
    public static final void reportPushClick(BasePushMessage pushBean, Context context) {
        String traceId = getPushTraceId(pushBean);
        EventAgentWrapper.onPushEvent(context, traceId, 3, String.valueOf(pushBean.mType));
    }

    /**
     * 实时上报Push数据
     * @param pushid 上报ID
     */
    public static void reportPushRealtime(String pushid, String msgType, String pushChannel, String channel, String tranceId) {
        LogManagerLite.getInstance().i("PushStatistic", "reportPushRealtime--castid:" + pushid+",content:"+msgType+",type:"+pushChannel+",channel:"+channel +",traceId:"+tranceId);
        // No request is built or queued unless pushid and msgType are both non-empty, while the
        // log line above is written in every case.
        if(!TextUtils.isEmpty(pushid) && !TextUtils.isEmpty(msgType)) {
            // Both listener callbacks are empty, so the server's response and any failure are
            // ignored.
            HttpRequest<JSONObject> request = new JsonRequest(1, HttpConstant.Other.PUSH_REALTIME_REPORT, new JsonRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                }

                @Override
                public void onFailure(HttpError error, int errno, String msg, JSONObject response) {
                }
            });
            request.addPostParameter("castid", pushid);
            request.addPostParameter("content", msgType);
            // Each optional field is added only when non-empty, so the server gets no key at all
            // instead of an empty value.
            if (!TextUtils.isEmpty(pushChannel)) {
                request.addPostParameter("type", pushChannel);
            }
            if (!TextUtils.isEmpty(channel)) {
                request.addPostParameter("pchannel", channel);
            }
            if (!TextUtils.isEmpty(tranceId)) {
                request.addPostParameter("traceid", tranceId);
            }
            HttpClient.addRequest(request);
        }
    }
}
