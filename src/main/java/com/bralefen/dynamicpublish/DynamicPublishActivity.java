package com.bralefen.dynamicpublish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bralefen.base.BaseActivity;
import com.bralefen.location.Location;
import com.kailin.yohoo.R;

import java.util.ArrayList;

/**
 * The publish page for a post: its text over its content part (the picture post), sent with the
 * page's fixed tags and the place the device is at; a song post carries "song", "songDesc" and
 * "title". The page closes once the post is on its way.
 */
public class DynamicPublishActivity extends BaseActivity {
    private final ContentPublishPicture content = new ContentPublishPicture();
    private EditText textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_publish);
        textView = findViewById(R.id.publish_text);
        content.attach(findViewById(R.id.publish_content));
        findViewById(R.id.publish_button).setOnClickListener(v -> publish());
    }

    private void publish() {
        ArrayList<String> tags = getIntent().getStringArrayListExtra("fixedTags");
        if (content.buildPublishData(textView.getText().toString(), tags == null ? new ArrayList<>() : tags,
                new ArrayList<>(), Location.getLocationText(), null, false, false) != null) {
            finish();
        }
    }

    /** The results of the screens the content part opens (the photo picker). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            content.handleResult(this, data);
        }
    }

    /** Opens the publish page with the tags the post is to carry (fixedTags). */
    public static void start(Context context, int type, ArrayList<String> fixedTags, boolean goFocus) {
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("fixedTags", fixedTags);
        intent.putExtra("goFocus", goFocus);
        context.startActivity(intent);
    }

    public static void start(Context context, int type, ArrayList<String> pictures, String title,
                             String songId, String songDesc, boolean goFocus) {
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("pictures", pictures);
        intent.putExtra("title", title);
        intent.putExtra("song", songId);
        intent.putExtra("songDesc", songDesc);
        intent.putExtra("goFocus", goFocus);
        context.startActivity(intent);
    }
}
