package com.bralefen.welcome.video;

import com.bralefen.base.BaseActivity;

/**
 * Plays the saved welcome videos.
 */
public class WelcomeVideoActivity extends BaseActivity {}
