package com.bralefen.live.sei;

import org.json.JSONObject;

/**
 * One SEI entry carried in the video stream: its type t, version v and payload d; fps/currFps
 * pace how often this device sends it.
 */
public class SeiBean {
    public int t;
    public long v;
    public JSONObject d = new JSONObject();
    public int fps;
    public int currFps;
}
