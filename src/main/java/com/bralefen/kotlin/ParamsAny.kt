package com.bralefen.kotlin

/**
 * The parameters of a request whose values may be any JSON value (lists, numbers...), name →
 * value; a null value is not sent. Subclasses fill getParams().
 */
open class ParamsAny {
    private val params: HashMap<String, Any?> = HashMap()

    fun getParams(): HashMap<String, Any?> = params
}
