package com.bralefen.kotlin

/**
 * The parameters of a request, name → text; a null value is not sent. Subclasses fill params.
 */
open class Params {
    val params: HashMap<String, String?> = HashMap()
}
