package com.bralefen.mvp

import com.bralefen.kotlin.GetServiceE

/**
 * Gives the server call (GetServiceE) a page's use case talks to.
 */
interface GetServiceFactoryE<P, T> {
    fun get(): GetServiceE<P, T>
}
