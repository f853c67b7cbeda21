/*
 * Stand-in for the session prepare (schedule) of the Qihoo LiveCloud RTC ("host-in") SDK, which
 * can't be had here: prepare() asks the app's server (HttpConstant.LiveCloud.SCHEDULE, the stub
 * server in this project) for a stream session with the config, the wanted ssn and the last GPS
 * position, on a thread of its own, and hands the answer to the callback on the main thread: errno
 * as errCode, the session's sn, its other fields in the map, errmsg as reason (-1 when unreachable).
 */
package com.qihoo.livecloud.hostin.hostinsdk;

import android.os.Handler;
import android.os.Looper;

import com.bralefen.network.HttpConstant;
import com.qihoo.livecloud.hostin.sdk.event.QHLiveCloudPrepareCallBack;
import com.qihoo.livecloud.sdk.QHVCNotify;
import com.qihoo.livecloud.tools.LiveCloudConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class QHLiveCloudHostInPrepare {
    private volatile String scheduleUrl = "";
    private volatile LiveCloudConfig config;
    private volatile String ssn = "";
    private volatile QHLiveCloudPrepareCallBack callBack;

    /** The schedule service the SDK should use; sent along so the server can tell the environment. */
    public void setScheduleUrl(String scheduleUrl) {
        this.scheduleUrl = scheduleUrl;
    }

    public void setLiveCloudConfig(LiveCloudConfig config) {
        this.config = config;
    }

    public void setSsn(String ssn) {
        this.ssn = ssn;
    }

    public void setCallBack(QHLiveCloudPrepareCallBack callBack) {
        this.callBack = callBack;
    }

    public void prepare() {
        final Map<String, String> params = new LinkedHashMap<>();
        LiveCloudConfig c = config;
        if (c != null) {
            params.put("cid", c.getCid());
            params.put("bid", c.getBid());
            params.put("uid", c.getUid());
            params.put("sign", c.getSign());
            params.put("sid", c.getSid());
            params.put("mid", c.getMid());
            params.put("net", String.valueOf(c.getNet()));
            params.put("ver", c.getVer());
            params.put("ts", c.getTs());
        }
        params.put("ssn", ssn);
        params.put("lon", String.valueOf(QHVCNotify.getLongitude()));
        params.put("lat", String.valueOf(QHVCNotify.getLatitude()));
        params.put("schedule_url", scheduleUrl);
        new Thread(() -> schedule(params), "hostin-prepare").start();
    }

    private void schedule(Map<String, String> params) {
        int errCode;
        String sn = "";
        String reason;
        HashMap<String, Object> fields = new HashMap<>();
        try {
            JSONObject answer = new JSONObject(post(HttpConstant.LiveCloud.SCHEDULE, params));
            errCode = answer.optInt("errno", -1);
            reason = answer.optString("errmsg");
            JSONObject data = answer.optJSONObject("data");
            if (data != null) {
                sn = data.optString("sn");
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    fields.put(key, data.get(key));
                }
            }
        } catch (Exception e) {
            errCode = -1;
            reason = String.valueOf(e);
        }
        final int code = errCode;
        final String name = sn;
        final String why = reason;
        new Handler(Looper.getMainLooper()).post(() -> {
            QHLiveCloudPrepareCallBack target = callBack;
            if (target != null) {
                target.scheduleCallback(code, name, fields, why);
            }
        });
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> each : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = each.getValue() == null ? "" : each.getValue();
            form.append(each.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
