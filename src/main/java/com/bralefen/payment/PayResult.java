/*
 * Reads the three Alipay keys from payV2's map once; a null map leaves all three null.
 */
package com.bralefen.payment;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's pay answer (PayTask.payV2): resultStatus ("9000" paid, "8000" processing, "6001"
 * cancelled), result and memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultMessage() {
        // Prefers the memo and falls back to the raw result when the memo is null or empty.
        return TextUtils.isEmpty(memo) ? result : memo;
    }
}
