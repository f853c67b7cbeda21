/*
 * Tracks request failures per host and, once a host fails often enough, moves it to a substitute
 * host by applying a from/to text rule to its URLs. Settings come from a default config and an
 * ordered list of special configs, and the first special config whose domain regex occurs in the
 * host decides. isAutoHost registers a host for tracking, countFailure counts failures and enables
 * the rule at the threshold, and applyRule then rewrites URLs. replaceHostByMap is a separate
 * rewrite driven by an external host map, and every map here is process-wide state.
 */
package com.bralefen.host

import android.net.Uri
import android.text.TextUtils
import com.engine.logfile.LogManagerLite
import com.engine.utils.JSONUtils
import com.bralefen.manager.PreferenceCacheManagerLite
import com.bralefen.network.HttpConstant
import com.bralefen.utils.ReplaceNetHostUtils
import com.bralefen.video_render.VideoRenderSurfaceViewPlugin
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 请求host错误计数
 */
object HostErrorCounter {

    /**
     * Both flags gate applyRule and countFailure; with both false, applyRule returns the URL
     * unchanged and countFailure does nothing.
     */
    private var httpDnsEnabled = false
    private var autoModeEnabled = false

    /**
     * Rule last applied per original host; filled by enableConfig and applyRule, cleared by
     * removeConfig and isAutoHost.
     */
    val rules = ConcurrentHashMap<String, Rule>()
    /**
     * Used whenever no special config's domain matches the host.
     */
    private var defaultConfig = HttpHostConfig()
    /**
     * Searched in order; the first entry whose domain regex occurs in the host wins, even when its
     * conf is null.
     */
    var specialConfigs = CopyOnWriteArrayList<SpecialHostConfig>()
        private set
    /**
     * Failure tracking per original host, created by isAutoHost and persisted by saveConfigs.
     */
    val autoConfigs = ConcurrentHashMap<String, HostConfig>()
    /**
     * Enabled configs keyed by their substitute host, so later checks on the substitute can find
     * the original config.
     */
    val replaceConfigs = ConcurrentHashMap<String, HostConfig>()

    /**
     * Switches a host to its substitute: host api.a.com with rule a.com to b.com gives replaceHost
     * api.b.com, stored under that name in replaceConfigs.
     */
    private fun enableConfig(config: HostConfig) {
        config.use = true
        config.saveTime = System.currentTimeMillis()
        config.rule?.takeIf {
            !it.from.isNullOrEmpty() && !it.to.isNullOrEmpty()
        }?.let { rule ->
            val from = rule.from
            val to = rule.to
            val replaceHost = config.host.replace(from!!, to!!, false)
            config.replaceHost = replaceHost
            this.replaceConfigs[replaceHost] = config
            rules[config.host] = rule
        }
        // Only the schedule URL for the current environment is rewritten, first through the host
        // map and then through the rules, so it picks up the newly enabled rule.
        if (HttpConstant.isTest) {
            VideoRenderSurfaceViewPlugin.scheduleUrlTest = applyRule(replaceHost(VideoRenderSurfaceViewPlugin.scheduleUrlTest))
        } else {
            VideoRenderSurfaceViewPlugin.scheduleUrl = applyRule(replaceHost(VideoRenderSurfaceViewPlugin.scheduleUrl))
        }
    }

    /**
     * Type on always yields the rule; auto yields it in auto mode, or else only once countFailure
     * has marked this host's auto config in use; any other type yields null.
     */
    private fun resolveRule(host: String, config: HttpHostConfig?): Rule? {
        if (host.isNotEmpty() && config != null) {
            when (config.type) {
                "on" -> return config.rule
                "auto" -> {
                    return if (autoModeEnabled) {
                        config.rule
                    } else {
                        autoConfigs[host]?.takeIf { it.use }?.rule
                    }
                }
            }
        }
        return null
    }

    private fun findRule(host: String): Rule? {
        val iterator = this.specialConfigs.iterator()
        while (iterator.hasNext()) {
            val e = iterator.next()
            // containsMatchIn matches anywhere in the host, so a pattern b.com also matches
            // sub.b.com.
            if (e.domain != null && Regex(e.domain!!).containsMatchIn(host)) {
                return resolveRule(host, e.conf)
            }
        }
        return resolveRule(host, this.defaultConfig)
    }

    /**
     * Besides answering, this changes state: a substitute host whose config has expire above 0
     * adds one still-failure per call and, on reaching still_fail_threshold, drops its config and
     * returns false.
     */
    fun isAutoHost(host: String): Boolean {
        replaceConfigs[host]?.let {
            if (it.expire > 0) {
                it.stillCount = it.stillCount + 1
                if (it.stillCount >= it.still_fail_threshold) {
                    removeConfig(it.host)
                    replaceConfigs.remove(host)
                    return false
                }
            }
        }
        // The type comes from the first matching special config, or from the default when none
        // matches; a match whose conf is null counts as not auto.
        var isAutoHost = TextUtils.equals(defaultConfig.type, "auto")
        var autoConfig = defaultConfig
        for (e in this.specialConfigs) {
            if (e.domain != null && Regex(e.domain!!).containsMatchIn(host)) {
                isAutoHost = TextUtils.equals(e.conf?.type, "auto")
                e.conf?.let { autoConfig = it }
                break
            }
        }
        if (isAutoHost) {
            // Existing entries are kept so their counts survive; a missing expire or threshold
            // defaults to 24 * 3600, 5 and 5.
            if (autoConfigs[host] == null) {
                this.autoConfigs[host] = HostConfig(
                    host,
                    null,
                    autoConfig.rule,
                    0,
                    0,
                    autoConfig.expire ?: 24 * 3600,
                    autoConfig.fail_threshold ?: 5,
                    0,
                    autoConfig.still_fail_threshold ?: 5
                )
            }
        } else {
            // Hosts that are not auto lose their tracking and recorded rule.
            autoConfigs.remove(host)
            rules.remove(host)
        }
        return isAutoHost
    }

    fun removeConfig(host: String?) {
        if (host != null) {
            autoConfigs.remove(host)
            rules.remove(host)
        }
    }

    /**
     * Replaces every occurrence of the rule's from text anywhere in the URL, not only in the host;
     * the prefix check admits both http and https, and null input returns an empty string.
     */
    fun applyRule(url: String?): String {
        val mUrl = url ?: ""
        if (!httpDnsEnabled && !autoModeEnabled) return mUrl

        if (!url.isNullOrEmpty() && url.startsWith("http")) {
            val uri = Uri.parse(url)
            val host = uri.host
            if (host != null) {
                val rule = findRule(host)
                // A rule missing either side leaves the URL untouched.
                if (rule?.from?.isNotEmpty() == true && rule.to?.isNotEmpty() == true) {
                    rules[host] = rule!!
                    return url.replace(rule.from!!, rule.to!!, false)
                }
            }
        }

        return mUrl
    }

    /**
     * Uses only special configs and ignores the mode flags and failure state; a matching entry of
     * another type does not stop the search, so a later entry may still apply.
     */
    fun replaceUrlBySpecial(url: String?): String {
        var rule: Rule? = null
        var mUrl = url ?: ""

        if (!url.isNullOrEmpty() && url.startsWith("http")) {
            val uri = Uri.parse(url)
            val host = uri.host
            if (host != null) {
                val iterator = this.specialConfigs.iterator()
                while (iterator.hasNext()) {
                    val e = iterator.next()
                    if (e.domain != null && Regex(e.domain!!).containsMatchIn(host)) {
                        if (e.conf?.type == "on") {
                            rule = e.conf!!.rule
                            break
                        } else if (e.conf?.type == "auto") {
                            rule = e.conf!!.rule
                            break
                        }
                    }
                }

                if (rule?.from?.isNotEmpty() == true && rule.to?.isNotEmpty() == true) {
                    return url.replace(rule.from!!, rule.to!!, false)
                }

            }
        }

        return mUrl
    }

    /**
     * 保存配置
     */
    private fun saveConfigs() {
        JSONUtils.toJson(this.autoConfigs)
        // The whole autoConfigs map is written as JSON under httphost_cache.
        PreferenceCacheManagerLite.putString("httphost_cache", JSONUtils.toJson(this.autoConfigs))
    }

    /**
     * Each call adds one failure; with fail_threshold 5 the fifth call enables the substitute, and
     * later calls leave it enabled. Hosts not registered by isAutoHost are not counted.
     */
    fun countFailure(host: String) {
        if (!httpDnsEnabled && !autoModeEnabled) return

        this.autoConfigs[host]?.let {
            it.count = it.count + 1
            if (it.count >= it.fail_threshold && !it.use) {
                enableConfig(it)
            }
        }
        // Saved on every call, even when the host is not tracked.
        saveConfigs()
    }

    /**
     * 按Host映射转换请求的URL
     */
    fun replaceHost(url: String): String {
        return replaceHostByMap(url)
    }

    /**
     * An exact host key wins and replaces every occurrence of the host text in the URL; otherwise
     * keys are tried as regexes that must match the whole host, and the first match rebuilds the
     * URL around the new host.
     */
    fun replaceHostByMap(url: String): String {
        var mUrl = url
        val map = ReplaceNetHostUtils.requestHostMap
        if (!map.isNullOrEmpty()) {
            val uri = Uri.parse(mUrl)
            val mHost = uri.host
            if (mHost != null) {
                map.takeIf {
                    it.containsKey(mHost)
                }?.let {
                    // A null mapped value leaves only the let block, so the regex pass still runs.
                    val newHost = map[mHost] ?: return@let
                    LogManagerLite.getInstance().i("dnshost", "old:$mHost new:$newHost mUrl = $mUrl")
                    mUrl = mUrl.replace(mHost, newHost, false)
                    return mUrl
                }

                for (e in map.entries) {
                    if (Regex(e.key).matches(mHost)) {
                        val newHost = mHost.replace(Regex(e.key), e.value)
                        // Uri reports a missing port as -1, so a port is written only when
                        // explicit; userinfo, query and fragment are kept in encoded form.
                        mUrl = "${uri.scheme}://${if (uri.encodedUserInfo.isNullOrEmpty()) "" else "${uri.encodedUserInfo}@"}${newHost}${if (uri.port > 0) ":${uri.port}" else ""}${uri.encodedPath}${if (uri.encodedQuery.isNullOrEmpty()) "" else "?${uri.encodedQuery}"}" +
                                if (uri.encodedFragment.isNullOrEmpty()) "" else "#${uri.encodedFragment}"
                        LogManagerLite.getInstance().i("dnshost", "old:$mHost new:$newHost mUrl = $url")
                        break
                    }
                }
            }
        }
        return mUrl
    }
}
