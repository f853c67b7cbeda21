/*
 * An activity whose only content is a FrameLayout holding one web fragment. All the launch
 * intent's extras become the fragment's arguments, and the fragment closes the activity through
 * its Listener callbacks.
 */
package com.bralefen.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.bralefen.base.BaseActivity;
import com.kailin.yohoo.R;

/**
 * The in-app web page: hosts an H5InnerFragment for the address given under "URL"; the other
 * extras (share, title, rightText, hideTopbar ...) are the fragment's arguments.
 */
public class ActivityH5Inner extends BaseActivity implements H5InnerFragment.Listener {
    public static final String EXTRA_URL = "URL";
    public static final String EXTRA_FROM_LAUNCH = "from_launch";

    /**
     * Null when there is no address to open.
     */
    public static Intent createIntent(Context context, String url, boolean fromLaunch) {
        // Null and empty addresses both give null, so callers must check the result before
        // starting it.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(context, ActivityH5Inner.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM_LAUNCH, fromLaunch);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id lets the fragment manager find this container again when the activity is
        // recreated.
        container.setId(R.id.h5_inner_container);
        setContentView(container);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and adding another would stack two pages.
        if (savedInstanceState == null) {
            H5InnerFragment fragment = new H5InnerFragment();
            Bundle arguments = getIntent().getExtras();
            fragment.setArguments(arguments == null ? new Bundle() : arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.h5_inner_container, fragment).commit();
        }
    }

    @Override
    public void onFinish() {
        finish();
    }

    /**
     * Every back request closes the activity, whatever isBackFinish is.
     */
    @Override
    public void onBackRequested(boolean isBackFinish) {
        finish();
    }
}
