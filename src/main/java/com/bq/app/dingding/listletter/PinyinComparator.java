/*
 * Orders users by sort letters in three bands: "@" first, ordinary letters in the middle, then "#"
 * or null last. Only entries in the middle band are compared as strings.
 */
package com.bq.app.dingding.listletter;

import com.bq.app.dingding.entity.User;

import java.util.Comparator;

/**
 * 按首字母排序好友，"@"在最前，"#"在最后
 */
public class PinyinComparator implements Comparator<User> {

	public int compare(User o1, User o2) {
		int r1 = rank(o1.getSortLetters());
		int r2 = rank(o2.getSortLetters());
		// Different bands, or two entries that are both "@" or both "#"/null (rank difference 0),
		// end here; only rank-1 pairs reach compareTo, which never sees null.
		if (r1 != r2 || r1 != 1) {
			return r1 - r2;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}

	private int rank(String letters) {
		if ("@".equals(letters)) {
			return 0;
		}
		if (letters == null || "#".equals(letters)) {
			return 2;
		}
		return 1;
	}
}
