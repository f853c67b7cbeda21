package com.bralefen.replay;

import com.bralefen.base.BaseActivity;

/**
 * The replay page for the "replayid" it is opened with.
 */
public class ReplayActivity extends BaseActivity {}
