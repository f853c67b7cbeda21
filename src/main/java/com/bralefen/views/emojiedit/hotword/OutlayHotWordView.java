package com.bralefen.views.emojiedit.hotword;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.HttpError;
import com.bralefen.network.Request.JsonRequest;
import com.bralefen.network.Request.JsonRequestListener;
import com.engine.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

/**
 * The row of hot words above the room's bottom bar. It shows only when the callback lets it, and
 * tells the callback when it shows or hides and which word was tapped.
 */
public class OutlayHotWordView extends LinearLayout {

    public interface OutlayHotWordCallback {
        void onShowChanged(boolean isShow);

        boolean canShow();

        void onHotwordClick(@Nullable Hotword hotword);
    }

    /** A party room hears that one of the row's words was sent. */
    public interface ProomHotWordCallback {
        void onHotWordSent(boolean isClickEmoji);
    }

    private OutlayHotWordCallback callback;
    private ProomHotWordCallback proomCallback;
    private List<Hotword> words = new ArrayList<>();
    private int loadCount;

    public OutlayHotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setCallback(OutlayHotWordCallback callback) {
        this.callback = callback;
    }

    public void setCallback(ProomHotWordCallback callback) {
        this.proomCallback = callback;
    }

    /**
     * Loads the hot words of room roomId (author uid) from the server and shows them. A load
     * that answers after release or after another load is dropped.
     */
    public void load(String uid, final String roomId) {
        final int load = ++loadCount;
        JsonRequest request = new JsonRequest(HttpConstant.LIVE.HOT_WORDS, new JsonRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (load != loadCount) {
                    return;
                }
                JSONObject data = response != null ? response.optJSONObject("data") : null;
                JSONArray list = data != null ? data.optJSONArray("list") : null;
                List<Hotword> words = list != null ? JSONUtils.fromJsonArray(Hotword[].class, list.toString()) : null;
                setWords(words);
            }

            @Override
            public void onFailure(HttpError error, int errno, String errmsg, JSONObject response) {
            }
        });
        request.addGetParameter("uid", uid);
        request.addGetParameter("relateid", roomId);
        HttpClient.addRequest(request);
    }

    public void setWords(List<Hotword> words) {
        removeAllViews();
        this.words = words != null ? words : new ArrayList<Hotword>();
        for (final Hotword word : this.words) {
            TextView item = new TextView(getContext());
            item.setText(word.getWord());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onHotwordClick(word);
                    }
                    if (proomCallback != null) {
                        proomCallback.onHotWordSent(false);
                    }
                }
            });
            addView(item);
        }
        show();
    }

    /** Shows the words, when there are any and the callback allows it. */
    public void show() {
        boolean canShow = !words.isEmpty() && (callback == null || callback.canShow());
        setShown(canShow);
    }

    public void hide() {
        setShown(false);
    }

    /** The comment input opened or closed: the words show with it (when there are any). */
    public void setInputShown(boolean inputShown) {
        if (inputShown) {
            show();
        } else {
            hide();
        }
    }

    /** The room is left: the words are dropped and a pending load is ignored. */
    public void release() {
        loadCount++;
        words = new ArrayList<>();
        removeAllViews();
        setShown(false);
    }

    private void setShown(boolean shown) {
        boolean was = getVisibility() == VISIBLE;
        setVisibility(shown ? VISIBLE : GONE);
        if (was != shown && callback != null) {
            callback.onShowChanged(shown);
        }
    }

    /** Starts hidden; the words come later. */
    public void init() {
        removeAllViews();
        setVisibility(GONE);
        if (callback != null) {
            callback.onShowChanged(false);
        }
    }
}
