package com.bralefen.imagepicker.gallery;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bralefen.base.BaseActivity;

import java.util.ArrayList;

/**
 * Picks one picture of the device's gallery. The result carries a bundle "pics" whose
 * "pics_array" is the list of picked file paths; backing out gives no data.
 */
public class GalleryActivity extends BaseActivity {
    private final ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPaths();
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> pick(paths.get(position)));
        setContentView(list);
    }

    private void loadPaths() {
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (SecurityException e) {
            // no permission to read the gallery: nothing to pick from
        }
    }

    private void pick(String path) {
        ArrayList<String> picked = new ArrayList<>();
        picked.add(path);
        Bundle bundle = new Bundle();
        bundle.putSerializable("pics_array", picked);
        Intent data = new Intent();
        data.putExtra("pics", bundle);
        setResult(RESULT_OK, data);
        finish();
    }
}
