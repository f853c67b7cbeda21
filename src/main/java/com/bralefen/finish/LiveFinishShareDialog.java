/*
 * Builds a vertical layout in code: a title, the image (which takes the remaining height) and a
 * share button. setShareImage stores the file path and optional text and decodes the file into the
 * image view. A click wraps the file in a FileProvider content URI, sends it as a PNG through a
 * chooser titled with the dialog's title, then dismisses the dialog. setShareImage must be called
 * first, or the click does nothing; setImageOnly and a non-null text decide whether EXTRA_TEXT
 * goes along.
 */
package com.bralefen.finish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shows a share image with a title and a share button that hands the image (and, unless the
 * dialog is image-only, its text) to the system's share sheet.
 */
public class LiveFinishShareDialog extends Dialog {
    private final TextView titleView;
    private final ImageView imageView;
    private String imagePath;
    private String shareText;
    private boolean imageOnly;

    public LiveFinishShareDialog(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(activity);
        root.addView(titleView);
        imageView = new ImageView(activity);
        imageView.setAdjustViewBounds(true);
        // Height 0 with weight 1 lets the image fill the space between title and button, and
        // adjustViewBounds keeps its aspect ratio.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button share = new Button(activity);
        share.setText("分享");
        share.setOnClickListener(this::onShareClick);
        root.addView(share);
        setContentView(root);
    }

    public void setShareImage(String path, String text) {
        imagePath = path;
        shareText = text;
        // decodeFile returns null for a file it cannot read, which leaves the image view empty;
        // the path is still kept, so sharing still tries that file.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void setImageOnly(boolean imageOnly) {
        this.imageOnly = imageOnly;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    private void onShareClick(View v) {
        // Without an image there is nothing to share, so the dialog stays open.
        if (imagePath == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        // The authority is the package name plus ".fileProvider", for example "a.b" gives
        // "a.b.fileProvider"; getUriForFile throws if the file lies outside the paths that
        // provider exposes.
        Uri image = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileProvider", new File(imagePath));
        send.putExtra(Intent.EXTRA_STREAM, image);
        // Without this grant, the chosen app cannot read the content URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!imageOnly && shareText != null) {
            send.putExtra(Intent.EXTRA_TEXT, shareText);
        }
        getContext().startActivity(Intent.createChooser(send, titleView.getText()));
        dismiss();
    }
}
