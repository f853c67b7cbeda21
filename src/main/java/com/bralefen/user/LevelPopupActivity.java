/*
 * Shows the level-up popup from the extras that start puts in the intent. The user can close it or
 * open the linked page. The title includes the rank only when one is given, and the more button
 * works only when a URL is present.
 */
package com.bralefen.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.kailin.yohoo.R;

/**
 * The level-up popup (push 36): the new level (with the rank when there is one), the privileges it
 * opens, and the page about it.
 */
public class LevelPopupActivity extends Activity {
    static final String EXTRA_TYPE = "type";
    static final String EXTRA_LEVEL = "level";
    static final String EXTRA_RANK = "rank";
    static final String EXTRA_TEXT = "text";
    static final String EXTRA_URL = "url";

    public static void start(Context context, int type, int level, int rank, String text, String url) {
        Intent intent = new Intent(context, LevelPopupActivity.class)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_LEVEL, level)
                .putExtra(EXTRA_RANK, rank)
                .putExtra(EXTRA_TEXT, text)
                .putExtra(EXTRA_URL, url);
        // A context that is not an activity, such as the application's, can start an activity only
        // in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_level_popup);
        Intent intent = getIntent();
        int level = intent.getIntExtra(EXTRA_LEVEL, 0);
        // A rank of 0 or a missing extra picks the plain title: level 5 with rank 0 shows
        // push_level_title with 5, while rank 3 shows push_level_rank with 5 and 3.
        int rank = intent.getIntExtra(EXTRA_RANK, 0);
        ((TextView) findViewById(R.id.push_level_title)).setText(rank > 0
                ? getString(R.string.push_level_rank, level, rank) : getString(R.string.push_level_title, level));
        ((TextView) findViewById(R.id.push_level_privileges)).setText(intent.getStringExtra(EXTRA_TEXT));
        final String url = intent.getStringExtra(EXTRA_URL);
        // Without a URL the button is disabled, so a tap does not reach the click handler below.
        findViewById(R.id.push_level_more).setEnabled(!TextUtils.isEmpty(url));
        findViewById(R.id.push_level_more).setOnClickListener(v -> {
            // The view intent is limited to this app's package and is started only when one of the
            // app's activities resolves it; the popup finishes either way.
            Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(getPackageName());
            if (open.resolveActivity(getPackageManager()) != null) {
                startActivity(open);
            }
            finish();
        });
        findViewById(R.id.push_level_close).setOnClickListener(v -> finish());
    }
}
