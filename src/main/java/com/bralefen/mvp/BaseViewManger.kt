package com.bralefen.mvp

import com.bralefen.staggeredfeed.BasePresenter

/**
 * The view side of an MVP page whose presenter is P (the hot/tangram Contract's ViewManager).
 */
interface BaseViewManger<P : BasePresenter>
