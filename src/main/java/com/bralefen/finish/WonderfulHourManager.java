/*
 * Picks which capture file paths to show for one notify value. GiftCaptureUtil lists the files and
 * FileTimeComparator sorts them newest first. When there are more than six, getSortedCaptures
 * keeps the newest six and, through replaceFirstMatch, swaps in a later out capture and a later in
 * capture if the six lack either kind.
 */
package com.bralefen.finish;

import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.gift.GiftCaptureUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WonderfulHourManager {

	private WonderfulHourManager() {
	}

	public static WonderfulHourManager getInstance() {
		if (instance == null) {
			synchronized (WonderfulHourManager.class) {
				if (instance == null) {
					instance = new WonderfulHourManager();
				}
			}
		}
		return instance;
	}

	private static WonderfulHourManager instance;

	/**
	 * An empty notify gives an empty list, and six or fewer captures come back sorted but
	 * otherwise unchanged (possibly null). Example: with eight captures where none of the newest
	 * six is out and index 7 is, index 7 replaces the last replaceable entry among the six.
	 */
	public List<String> getSortedCaptures(String notify) {
		if (TextUtils.isEmpty(notify))
			return new ArrayList<String>();

		List<String> captures = GiftCaptureUtil.getCaptureFiles(BaseApplication.getContext(), notify);
		if (captures != null && captures.size() > 0) {
			// 按时间排序，降序，时间越大排在前面
			Collections.sort(captures, new FileTimeComparator());
		}
		List<String> result = captures;
		if (result != null && result.size() > 6) {
			result = new ArrayList<String>();
			boolean hasOut = false;
			boolean hasIn = false;
			for (int i = 0; i < 6; i++) {
				String string = captures.get(i);
				result.add(string);
				// A file that counts as out is never tested for in, because of the else-if.
				if (GiftCaptureUtil.isOutCapture(notify, string)) {
					hasOut = true;
				} else if ( GiftCaptureUtil.isInCapture(notify, string)) {
					hasIn = true;
				}
			}
			if (!hasOut || !hasIn) {
				// 用后面的文件替换前六个中的一个
				if (!hasOut) {
					for (int i = 6; i < captures.size(); i++) {
						String string = captures.get(i);
						if (GiftCaptureUtil.isOutCapture(notify, string)) {
							result=replaceFirstMatch(notify, result, string);
							break;
						}
					}
				}

				if (!hasIn) {
					for (int i = 6; i < captures.size(); i++) {
						String string = captures.get(i);
						if (GiftCaptureUtil.isInCapture(notify, string)) {
							result=replaceFirstMatch(notify, result, string);
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Edits result in place, scanning from the end so the oldest replaceable entry goes first. If
	 * no entry passes canReplace, the list is returned unchanged and the candidate is dropped.
	 */
	private List<String> replaceFirstMatch(String notify, List<String> result, String string) {
		if (result == null)
			return null;
		// 从后往前找第一个可替换的文件
		for (int j = result.size() - 1; j >= 0; j--) {
			if (GiftCaptureUtil.canReplace(notify, result.get(j))) {
				result.remove(j);
				result.add(j, string);
				break;

			}
		}
		return result;
	}

	/**
	 * Orders by getFileTime descending, and equal times compare as 0, so Collections.sort, being
	 * stable, keeps their input order.
	 */
	private static class FileTimeComparator implements Comparator<String> {
		public int compare(String file1, String file2) {
			if (GiftCaptureUtil.getFileTime(file1) < GiftCaptureUtil.getFileTime(file2)) {
				return 1;
			} else if (GiftCaptureUtil.getFileTime(file1) > GiftCaptureUtil.getFileTime(file2)) {
				return -1;
			} else {
				return 0;
			}
		}
	}

}
