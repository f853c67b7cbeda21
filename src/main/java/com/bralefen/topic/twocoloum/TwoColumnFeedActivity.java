package com.bralefen.topic.twocoloum;

import com.bralefen.base.BaseActivity;

/**
 * A two-column feed, named by "feedName" and titled by "feedTitle".
 */
public class TwoColumnFeedActivity extends BaseActivity {}
