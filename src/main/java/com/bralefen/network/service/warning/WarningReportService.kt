package com.bralefen.network.service.warning

import com.engine.logfile.LogManagerLite

/**
 * Collects warnings from outside SDKs (push vendors, players, payment) into the app's log, where
 * support reads them.
 */
object WarningReportService {

    fun report(type: String, code: Int, msg: String?) {
        LogManagerLite.getInstance().writeLog("warning type=$type code=$code msg=$msg")
    }

    /**
     * A payment SDK's error (channel "weixin" or "alipay").
     */
    fun reportPayError(channel: String, code: Int, msg: String?) {
        report("pay_$channel", code, msg)
    }
}
