package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A share award (type 201): a treasure box whose kind (copper, silver, golden) is in "type".
 */
public class PushShareAwardsDialogBean extends BasePushMessage {
    public String type;

    public PushShareAwardsDialogBean(int pushType) {
        mType = pushType;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        type = json.optString("type");
    }
}
