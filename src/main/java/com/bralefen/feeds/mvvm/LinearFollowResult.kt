package com.bralefen.feeds.mvvm

/**
 * The outcome of a follow made from a linear feed's header, handed to HeaderParams.onFollowResult.
 */
class LinearFollowResult
