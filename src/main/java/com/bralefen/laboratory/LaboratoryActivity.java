package com.bralefen.laboratory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bralefen.base.BaseActivity;
import com.kailin.yohoo.R;

/**
 * The "laboratory" page of trial features; its entries are not part of the first commit.
 */
public class LaboratoryActivity extends BaseActivity {
    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, LaboratoryActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.me_laboratory_title);
    }
}
