package com.bralefen.push.bean;

import org.json.JSONObject;

/**
 * A pop window to show (type 274): the top bar's title, text, image and action button, its
 * colours (#RRGGBB), where a tap leads (scheme) and how long it stays.
 */
public class PushPopWindowBean extends BasePushMessage {
    public String scheme;
    public String img;
    public String title;
    public String subTitle;
    public String image;
    public int imageRes;
    public String actionViewText;
    public String actionViewTextColor;
    public String titleColor;
    public String contentColor;
    public int msgId;
    private String bgStartColor;
    private String bgEndColor;
    private String actionViewStartColor;
    private String actionViewEndColor;
    /** Seconds on screen. */
    private int duration;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        scheme = json.optString("scheme");
        img = json.optString("img");
        image = img;
        title = json.optString("title", mTitle);
        subTitle = json.optString("content", mText);
        actionViewText = json.optString("button_text");
        // Colours the push leaves out take the bar's own (white text on dark grey).
        actionViewTextColor = json.optString("button_text_color", "#FFFFFF");
        titleColor = json.optString("title_color", "#FFFFFF");
        contentColor = json.optString("content_color", "#CCFFFFFF");
        msgId = json.optInt("msg_id");
        bgStartColor = json.optString("bg_start_color", "#F0333333");
        bgEndColor = json.optString("bg_end_color", bgStartColor);
        actionViewStartColor = json.optString("button_start_color", "#FF3B5C");
        actionViewEndColor = json.optString("button_end_color", actionViewStartColor);
        duration = json.optInt("duration", 5);
    }

    public String getBgStartColor() {
        return bgStartColor;
    }

    public String getBgEndColor() {
        return bgEndColor;
    }

    public String getActionViewStartColor() {
        return actionViewStartColor;
    }

    public String getActionViewEndColor() {
        return actionViewEndColor;
    }

    /** How long the bar stays, in ms. */
    public int getDismissTimeout() {
        return duration * 1000;
    }
}
