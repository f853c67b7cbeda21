// Stand-in for the app's photo picker (route /localvideo/PhotoPickActivity), which browses the
// device's album. The album here is the folder the setting bralefen.album names (system property;
// by default the app's own pictures folder): its pictures are listed by name, those already in the
// post come checked, at most nine may be checked, and "done" hands the checked ones back as the
// picker does ("from_album").
package com.bralefen.localvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bralefen.picturecreate.manager.PhotoItem;
import com.bralefen.utils.ToastUtils;
import com.kailin.yohoo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the chosen folder's files sorted by path and shows them by name, checking each row whose
 * path equals the path of a "pending_publish" item. A click that takes the checked count above
 * nine unchecks that row and shows a toast. done returns the checked files in list order, with
 * both bucket extras copied from the launching intent (position defaults to 0).
 */
public class PhotoPickActivity extends Activity {
    private static final int MAX_PHOTOS = 9;
    private final ArrayList<File> pictures = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String album = System.getProperty("bralefen.album");
        File dir = album != null ? new File(album) : getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files != null) {
            Arrays.sort(files);
            pictures.addAll(Arrays.asList(files));
        }
        ArrayList<String> names = new ArrayList<>();
        for (File file : pictures) {
            names.add(file.getName());
        }
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        ArrayList<PhotoItem> pending = getIntent().getParcelableArrayListExtra("pending_publish");
        for (int i = 0; pending != null && i < pictures.size(); i++) {
            for (PhotoItem item : pending) {
                if (pictures.get(i).getPath().equals(item.path)) {
                    list.setItemChecked(i, true);
                }
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > MAX_PHOTOS) {
                list.setItemChecked(position, false);
                ToastUtils.showToastRes(this, R.string.A);
            }
        });
        Button done = new Button(this);
        done.setText(R.string.photo_pick_done);
        done.setOnClickListener(v -> done());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void done() {
        ArrayList<PhotoItem> picked = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            if (list.isItemChecked(i)) {
                picked.add(new PhotoItem(pictures.get(i).getPath()));
            }
        }
        Intent result = new Intent();
        result.putExtra("from_type", "from_album");
        result.putExtra("selected_buckets", getIntent().getStringExtra("selected_buckets"));
        result.putExtra("selected_bucket_position", getIntent().getIntExtra("selected_bucket_position", 0));
        result.putParcelableArrayListExtra("pending_publish", picked);
        setResult(RESULT_OK, result);
        finish();
    }
}
