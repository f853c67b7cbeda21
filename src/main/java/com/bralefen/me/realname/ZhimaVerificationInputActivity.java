/*
 * Checks whether the package named by ALIPAY_PACKAGE is installed, for callers deciding whether to
 * offer this verification route.
 */
package com.bralefen.me.realname;

import android.content.pm.PackageManager;

import com.bralefen.base.BaseActivity;

/**
 * Real-name verification through Zhima (Alipay) credit; it needs the Alipay app.
 */
public class ZhimaVerificationInputActivity extends BaseActivity {
    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    public static boolean isAvailable(PackageManager packageManager) {
        if (packageManager == null) {
            return false;
        }
        try {
            // Only the lookup's success matters and the returned info is discarded. A missing
            // package throws, which yields false.
            packageManager.getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
