/*
 * Stand-in for the Qihoo 360 alliance SDK (can't be had here): tells whether a start intent is an
 * alliance wake-up, which the alliance marks with its "alliance_from" extra.
 */
package com.qihoo.alliance;

import android.content.Intent;

public class QihooAllianceApi {
    public static String processIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("alliance_from");
    }
}
