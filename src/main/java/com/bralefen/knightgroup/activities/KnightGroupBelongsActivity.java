/*
 * Hosts KnightAnchorFragment full-screen in the activity's content view. It finishes when the
 * fragment calls onClose. Back goes to the fragment first.
 */
package com.bralefen.knightgroup.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.bralefen.base.BaseActivity;
import com.bralefen.knightgroup.fragment.anchor.KnightAnchorFragment;

/**
 * The knight group the user belongs to: its top anchors (KnightAnchorFragment), which the user
 * picks and searches.
 */
public class KnightGroupBelongsActivity extends BaseActivity implements KnightAnchorFragment.Listener {
    public static void start(Context context) {
        context.startActivity(new Intent(context, KnightGroupBelongsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding again would stack a second copy. commitNow attaches it at once, so
        // findFragmentById can find it later.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, KnightAnchorFragment.Companion.create()).commitNow();
        }
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the search first, then the page.
        Fragment page = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A true from handleBackPress means the fragment used Back. Otherwise, or when the content
        // view holds some other fragment or none, the default handling runs.
        if (!(page instanceof KnightAnchorFragment) || !((KnightAnchorFragment) page).handleBackPress()) {
            super.onBackPressed();
        }
    }
}
