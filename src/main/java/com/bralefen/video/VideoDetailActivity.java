package com.bralefen.video;

import com.bralefen.base.BaseActivity;

/**
 * Plays the short video given under "videoid", or the videos given under "ids" one after another.
 */
public class VideoDetailActivity extends BaseActivity {
}
