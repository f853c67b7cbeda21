package com.bralefen.picturecreate;

import com.bralefen.base.BaseActivity;

/**
 * The picture page for the "relateid" it is opened with.
 */
public class ActivityPictureDetail extends BaseActivity {}
