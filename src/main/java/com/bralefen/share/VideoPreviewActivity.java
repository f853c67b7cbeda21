/*
 * Plays one shared fly video in its own screen: start() packs a FlyVideoData into the intent, and
 * onCreate() reads it back, plays its url once, then closes.
 */
package com.bralefen.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

import com.bralefen.base.BaseActivity;

import java.io.Serializable;

/**
 * Plays a short video a user shared to a live room's fly screen, opened from the fly item.
 */
public class VideoPreviewActivity extends BaseActivity {
    /**
     * Key under which start() stores the data and onCreate() reads it back.
     */
    private static final String EXTRA_DATA = "fly_video_data";

    /** The shared video, its sharer and the room (and author) it was shared in. */
    public static class FlyVideoData implements Serializable {
        public String roomId;
        public String url;
        public String coverUrl;
        public String videoId;
        public String author;
        public String nickname;
        public String originAuthor;
        public String origin_nickname;
    }

    public static void start(Activity activity, FlyVideoData data) {
        // Nothing starts unless both an activity and data are given.
        if (activity == null || data == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoPreviewActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlyVideoData data = (FlyVideoData) getIntent().getSerializableExtra(EXTRA_DATA);
        // Without data or a url there is nothing to play, so the screen closes at once.
        if (data == null || TextUtils.isEmpty(data.url)) {
            finish();
            return;
        }
        // The sharer's nickname becomes the title.
        setTitle(data.nickname);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setVideoURI(Uri.parse(data.url));
        // The screen closes when playback ends, so the video plays once.
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }
}
