package com.bralefen.video.utils;

import android.content.Context;
import android.content.Intent;

import com.bralefen.GlobalFunctionsLite;
import com.bralefen.bean.feed.BaseFeed;
import com.bralefen.env.AppEnvLite;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpConstant;
import com.bralefen.network.Request.ModelRequest;
import com.bralefen.network.Request.ModelRequestListener;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.video.VideoDetailActivity;

import java.io.File;
import java.util.List;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's short-video cache folder.
 */
public class VideoUtil {
    private static final long MAX_CACHE_BYTES = 200L * 1024 * 1024;

    private static String cacheDir() {
        return GlobalFunctionsLite.getFilesPath(AppEnvLite.getContext()) + "video" + File.separator;
    }

    public static void init() {
        FileUtilsLite.makeDirs(cacheDir());
    }

    /**
     * Deletes the oldest videos until the folder holds at most MAX_CACHE_BYTES.
     */
    public static void checkCache() {
        File[] files = new File(cacheDir()).listFiles(File::isFile);
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > MAX_CACHE_BYTES; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /**
     * Opens one video; from outside the app (no other screen in the task) it starts a new task.
     */
    public static void openVideo(Context context, String videoId, String loop, boolean taskForeground) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("videoid", videoId);
        intent.putExtra("loop", loop);
        start(context, intent, taskForeground);
    }

    /**
     * Opens the videos of a comma-separated id list, one after another.
     */
    public static void openVideoLoop(Context context, String ids, String loop, boolean taskForeground) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("ids", ids);
        intent.putExtra("loop", loop);
        start(context, intent, taskForeground);
    }

    /**
     * Plays a video of a feed list, then the list's videos after it; rankName and offset are the
     * list's category and next page, from where it was opened.
     */
    public static void play(Context context, BaseFeed video, String rankName, String offset,
                            List<BaseFeed> videoList, String from, boolean useNameSource) {
        StringBuilder ids = new StringBuilder(video.relateid);
        boolean after = false;
        for (BaseFeed feed : videoList) {
            if (after && feed.type == BaseFeed.TYPE_VIDEO) {
                ids.append(',').append(feed.relateid);
            }
            after |= feed == video;
        }
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("ids", ids.toString());
        intent.putExtra("from", from);
        intent.putExtra("tag", rankName);
        intent.putExtra("offset", offset);
        intent.putExtra("use_name_source", useNameSource);
        start(context, intent, true);
    }

    private static void start(Context context, Intent intent, boolean taskForeground) {
        if (!taskForeground) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fetches the feeds of the given live ids (comma-separated).
     */
    public static <T> void requestLiveFeeds(String ids, ModelRequestListener<T> listener) {
        ModelRequest<T> request = new ModelRequest<>(HttpConstant.FEED.FEED_INFO, listener);
        request.addGetParameter("relateids", ids);
        HttpClient.addRequest(request);
    }
}
