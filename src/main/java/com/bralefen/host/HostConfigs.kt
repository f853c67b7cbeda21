package com.bralefen.host

/**
 * A host replacement: the part "from" of a host becomes "to".
 */
data class Rule(var from: String? = null, var to: String? = null)

/**
 * How requests to a kind of host fail over: type "on" (always replace), "auto" (replace once the
 * host has failed fail_threshold times; go back after expire seconds or when the replacement fails
 * still_fail_threshold times) or anything else (never), and the rule that replaces it.
 */
data class HttpHostConfig(
    var type: String? = null,
    var rule: Rule? = null,
    var expire: Int? = null,
    var fail_threshold: Int? = null,
    var still_fail_threshold: Int? = null
)

/**
 * The config for hosts matching the pattern domain.
 */
data class SpecialHostConfig(var domain: String? = null, var conf: HttpHostConfig? = null)

/**
 * The failure counter of one host: how often it failed (count) and, once enabled (use), the host
 * that replaces it and when that began, and how often the replacement failed (stillCount).
 */
data class HostConfig(
    var host: String,
    var replaceHost: String?,
    var rule: Rule?,
    var count: Int,
    var saveTime: Long,
    var expire: Int,
    var fail_threshold: Int,
    var stillCount: Int,
    var still_fail_threshold: Int,
    var use: Boolean = false
)
