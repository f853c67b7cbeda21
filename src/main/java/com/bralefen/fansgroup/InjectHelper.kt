package com.bralefen.fansgroup

/**
 * The services the fans-group pages use from the app around them, by their type; a page whose
 * service nobody gave does without it.
 */
object InjectHelper {
    val services = HashMap<Class<*>, Any>()

    inline fun <reified T> get(): T? = services[T::class.java] as? T
}
