package com.bralefen.push;

import com.bralefen.firstcharge.dialog.PendantManager;
import com.bralefen.push.bean.BasePushMessage;
import com.bralefen.thread.ThreadUtils;

import org.json.JSONObject;

/**
 * A square pendant push (type 2003): an image and a scheme shown between creatime and endtime
 * (seconds). Parsing it hands it to PendantManager, which stores it and shows or hides it.
 */
public class PushPendantBean extends BasePushMessage {
    public JSONObject mPushJson;
    public String display_img;
    public String scheme;
    public String activityName;
    public long creatime;
    public long endtime;

    @Override
    public void parse(JSONObject push) {
        super.parse(push);
        if (push == null) {
            return;
        }
        mPushJson = push;
        display_img = push.optString("display_img");
        scheme = push.optString("scheme");
        activityName = push.optString("from");
        creatime = push.optLong("creatime");
        endtime = push.optLong("endtime");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                PendantManager.getInstance().savePushPendant(PushPendantBean.this);
            }
        });
    }
}
