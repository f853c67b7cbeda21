package com.bralefen.push.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;

/**
 * Loads the picture backgrounds of chat and fly-screen messages into views, keeping the decoded
 * pictures by address so a repeated background shows at once.
 */
public class ChatBgManager {
    private static final ChatBgManager INSTANCE = new ChatBgManager();

    private final LruCache<String, Bitmap> cache = new LruCache<>(20);

    public static ChatBgManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the picture at url as view's background. tagKey (a view tag id) remembers the address
     * asked for last, so a late answer for an earlier address doesn't replace a newer one.
     */
    public void loadBackground(final View view, final String url, final int tagKey) {
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        view.setTag(tagKey, url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), cached));
            return;
        }
        FrescoImageLoader.getInstance().loadBitmap(url, view.getContext(), new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // The pipeline recycles its bitmap after this call: keep a copy.
                final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                cache.put(url, copy);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag(tagKey))) {
                            view.setBackground(new BitmapDrawable(view.getResources(), copy));
                        }
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, "chat_bg");
    }
}
