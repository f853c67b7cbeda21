package com.prinono.zego.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralefen.live.game.FaceUGameData;

import org.json.JSONObject;

/**
 * The face game's layer over the room: the running game's score, and the last message the game
 * sent (json key "text"). It shows while a game sends data and clears when the game stops.
 */
public class FaceuGameView extends FrameLayout {
    private final TextView scoreText;
    private final TextView messageText;

    public FaceuGameView(Context context) {
        super(context);
        scoreText = new TextView(context);
        addView(scoreText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        messageText = new TextView(context);
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void onGameData(FaceUGameData data) {
        if (data == null) {
            return;
        }
        scoreText.setText(String.valueOf(data.score));
        setVisibility(VISIBLE);
    }

    public void onGameMessage(JSONObject message) {
        String text = message == null ? null : message.optString("text");
        messageText.setText(text);
        messageText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** The game stopped: score and message go. */
    public void clear() {
        scoreText.setText(null);
        messageText.setText(null);
        setVisibility(GONE);
    }
}
