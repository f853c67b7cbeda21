/*
 * Picks and caches launch cover images listed as JSON under the "cover_list" preference.
 * getCurrentItem returns the first entry whose start-to-expire window holds the current time.
 * getCoverFile maps an entry to a file named by its md5 in the cover directory, and downloadCovers
 * fills in missing files so that CoverActivity can find them on a later launch.
 */
package com.bralefen.cover;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClientNative;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;
import com.bralefen.utils.JobWorker;
import com.bralefen.utils.LivingLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class CoverMultiManager {

    /**
     * Both bounds are inclusive: with start 10:00 and expire 12:00, a time of exactly 12:00 still
     * matches. Entries missing either date are skipped, and a parse failure or no match returns
     * null.
     */
    public CoverMultiItem getCurrentItem() {
        String json = PreferenceManagerLite.getString("cover_list");
        try {
            List<CoverMultiItem> itemList = CoverMultiItem.parse(json);
            long timestamp = System.currentTimeMillis();
            for (CoverMultiItem item : itemList) {
                if (item.start != null && item.expire != null
                        && timestamp >= item.start.getTime() && timestamp <= item.expire.getTime()) {
                    return item;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Builds the root path plus "cover" and a separator, creating the directory on each call.
     */
    public String getCoverDir() {
        StringBuffer sb = new StringBuffer();
        sb.append(DiskUtils.getRootPath());
        sb.append("cover");
        sb.append(File.separator);
        FileUtilsLite.makeDirs(sb.toString());
        return sb.toString();
    }

    /**
     * Fetches the picture (image) of each cover of "cover_list" into its cover file, in the
     * background; a cover whose file is there already is left as it is.
     */
    public void downloadCovers() {
        JobWorker.submit_IO(() -> {
            try {
                for (CoverMultiItem item : CoverMultiItem.parse(PreferenceManagerLite.getString("cover_list"))) {
                    String path = getCoverFile(item);
                    if (path == null || TextUtils.isEmpty(item.image) || new File(path).exists()) {
                        continue;
                    }
                    // The download goes to a .tmp file and is then moved into place. A partial
                    // file therefore never sits under the final name, where the exists check would
                    // skip it for good.
                    File temp = new File(path + ".tmp");
                    try (Response response = HttpClientNative.getInstance().getClient().newCall(new Request.Builder().url(item.image).build()).execute();
                         InputStream in = response.body().byteStream()) {
                        // A non-success response writes nothing, so that cover is tried again on
                        // the next call.
                        if (response.isSuccessful()) {
                            Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            Files.move(temp.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
                        }
                    } catch (Exception e) {
                        temp.delete();
                        LivingLog.e("CoverMultiManager", "cover download failed: " + e);
                    }
                }
            } catch (Exception e) {
                LivingLog.e("CoverMultiManager", "cover download failed: " + e);
            }
        });
    }

    /**
     * A null item or empty md5 gives null, which callers treat as no cover file.
     */
    public String getCoverFile(CoverMultiItem item) {
        if (item != null && !TextUtils.isEmpty(item.md5)) {
            return getCoverDir() + item.md5;
        } else {
            return null;
        }
    }

}
