package com.bralefen.feedback;

import com.bralefen.base.BaseActivity;

/**
 * The feedback page.
 */
public class FeedbackActivity extends BaseActivity {}
