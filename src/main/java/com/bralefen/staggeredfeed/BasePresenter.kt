package com.bralefen.staggeredfeed

/**
 * The presenter side of a feed page's view manager (BaseViewManger).
 */
interface BasePresenter
