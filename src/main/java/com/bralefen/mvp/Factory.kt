package com.bralefen.mvp

/**
 * Makes a T each time it is asked (InjectHelper builds presenters and view managers with it).
 */
interface Factory<T> {
    fun get(): T
}
