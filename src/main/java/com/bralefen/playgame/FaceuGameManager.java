package com.bralefen.playgame;

import com.bralefen.h5.PlayGameCallBack;
import com.bralefen.live.game.FaceUGameData;
import com.bralefen.live.sei.SeiManager;
import com.bralefen.video_render.engine.TargetScreenSurface;
import com.bralefen.video_render.widget.IWidget;

import org.json.JSONObject;

/**
 * Runs a face game in the live room: started and stopped by the room's game parts, fed with the
 * game frames and messages, and telling the room's listener about each (never after the room is
 * finishing). State 2 in a frame ends the game.
 */
public class FaceuGameManager implements PlayGameCallBack {

    /** What the game tells the room. */
    public interface IFaceUGameListener {
        void onGameData(FaceUGameData data);

        boolean isLandscape();

        void onGameStop();

        void onGameMessage(JSONObject message);

        boolean isFinishing();

        void onGameStart();
    }

    public static final int STATE_OVER = 2;

    private TargetScreenSurface surface;
    private IWidget widget;
    private SeiManager seiManager;
    private IFaceUGameListener listener;
    private boolean playing;

    public void init(TargetScreenSurface surface, IWidget widget) {
        this.surface = surface;
        this.widget = widget;
    }

    public void setSeiManager(SeiManager seiManager) {
        this.seiManager = seiManager;
    }

    public void setGameListener(IFaceUGameListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stopGame() {
        if (!playing) {
            return;
        }
        playing = false;
        if (canTell()) {
            listener.onGameStop();
        }
    }

    public void onGameMessage(JSONObject message) {
        if (message != null && canTell()) {
            listener.onGameMessage(message);
        }
    }

    public boolean isLandscape() {
        return listener != null && listener.isLandscape();
    }

    public void release() {
        stopGame();
        listener = null;
        seiManager = null;
        surface = null;
        widget = null;
    }

    private boolean canTell() {
        return listener != null && !listener.isFinishing();
    }
}
