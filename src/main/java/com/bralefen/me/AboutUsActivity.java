/*
 * Shows the app's label and its version name in one centred text view built in code, with no
 * layout file. The version is read from the package manager for the app's own package.
 */
package com.bralefen.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.bralefen.base.BaseActivity;
import com.kailin.yohoo.R;

/**
 * "About us": the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_about_title);
        // Starts empty so the text can still be built if the lookup throws. versionName itself can
        // be null, and the text below maps that to an empty string too.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always there.
        }
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getApplicationInfo().loadLabel(getPackageManager()) + "\n"
                + getString(R.string.me_about_version, version == null ? "" : version));
        setContentView(text);
    }
}
