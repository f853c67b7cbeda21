package com.bralefen.base.disturb;

import com.bralefen.push.bean.BasePushMessage;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A dialog (an H5 page opened by a scheme) waiting until no other dialog is in the way.
 * mode "runnow" shows it as soon as possible; endtime (seconds) is when it is no longer wanted.
 */
public class PushActiveDialogBean extends BasePushMessage {
    public String method;
    public String scheme;
    public String mode;
    public long endtime;
    public HashMap<String, Object> postcard;
    /** The live room that queued the dialog: its author and room, handed to the page. */
    public String mAuthorId;
    public String mRelateId;

    /** As a push (types 2001, 2002): the dialog's method, scheme and mode. */
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        method = json.optString("method", method);
        scheme = json.optString("scheme", scheme);
        mode = json.optString("mode", mode);
    }
}
