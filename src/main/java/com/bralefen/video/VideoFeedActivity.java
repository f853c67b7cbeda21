package com.bralefen.video;

import com.bralefen.base.BaseActivity;

/**
 * The list of short videos under the "tag" it is opened with.
 */
public class VideoFeedActivity extends BaseActivity {
}
