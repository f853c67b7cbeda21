package com.bralefen.live.game;

import org.json.JSONObject;

/**
 * One frame of a face game's data carried in the stream's SEI: which game, its state and score.
 */
public class FaceUGameData {
    public String gameId;
    public int state;
    public int score;

    /** The data in json (keys gameid, state, score), or null when json is null. */
    public static FaceUGameData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FaceUGameData data = new FaceUGameData();
        data.gameId = json.optString("gameid");
        data.state = json.optInt("state");
        data.score = json.optInt("score");
        return data;
    }
}
