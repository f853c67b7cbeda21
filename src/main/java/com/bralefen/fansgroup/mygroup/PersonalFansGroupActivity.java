package com.bralefen.fansgroup.mygroup;

import android.content.Context;
import android.content.Intent;

import com.bralefen.base.BaseActivity;

/**
 * The fans group of the anchor given under "anchorId"; "type" 0 is one's own group, 1 another's.
 */
public class PersonalFansGroupActivity extends BaseActivity {
    public static void start(String anchorId, Context context, int type) {
        Intent intent = new Intent(context, PersonalFansGroupActivity.class);
        intent.putExtra("anchorId", anchorId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
