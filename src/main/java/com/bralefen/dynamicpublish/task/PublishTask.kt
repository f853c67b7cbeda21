package com.bralefen.dynamicpublish.task

/**
 * One post on its way to the server. publish ends by calling done once, with the new post's id
 * or, when it failed, null and why. A silent task tells the user nothing when it ends.
 */
abstract class PublishTask {
    var isSilent = false

    abstract fun publish(done: (pubId: String?, error: String?) -> Unit)
}
