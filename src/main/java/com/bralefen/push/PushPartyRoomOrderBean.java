/*
 * Reads a party-room order push: after the common sender and vendor fields, it reads the order id
 * and the status, both kept as strings and empty when absent.
 */
package com.bralefen.push;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

/**
 * A party-room order (type 261).
 */
public class PushPartyRoomOrderBean extends BasePushMessage {
    public String order_id;
    public String status;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        order_id = json.optString("order_id");
        status = json.optString("status");
    }
}
