package com.bralefen.cover;

import android.text.TextUtils;

import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.DiskUtils;
import com.bralefen.utils.FileUtilsLite;

import java.io.File;
import java.util.List;

public class CoverMultiManager {

    /**
     * Returns the first item in "cover_list" whose start and expire window contains now, with both
     * ends included. For example, an item expiring at 12:00 still matches at 12:00. Items missing
     * either date are skipped. A parse failure or no match gives null.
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
     * Creates the directory on every call. The path is the root path plus "cover/".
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
     * Null when the item is null or its md5 is empty.
     */
    public String getCoverFile(CoverMultiItem item) {
        if (item != null && !TextUtils.isEmpty(item.md5)) {
            return getCoverDir() + item.md5;
        } else {
            return null;
        }
    }

}
