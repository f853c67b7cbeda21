package com.bralefen.kotlin

/**
 * Why a use case or service call failed. Features may add their own kinds.
 */
abstract class Failure {
    /** No network to send the request on. */
    class NoNetWorkFailure : Failure()

    /** The server answered with an error and no message to show. */
    class ServerError : Failure()

    /** The answer could not be read; msg says what was wrong. */
    class JsonParseError(val msg: String?) : Failure()

    /** A failure with a message for the user. */
    class MsgFailure(val msg: String?) : Failure()
}
