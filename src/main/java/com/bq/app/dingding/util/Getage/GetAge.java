/*
 * Birthday helpers: age parses the date part of a string and counts full years up to today, and
 * getAstro picks a sign from two parallel tables indexed by month.
 */
package com.bq.app.dingding.util.Getage;

import java.util.Calendar;

/**
 * 由生日计算年龄和星座
 */
public class GetAge {

	private static final String[] ASTRO = { "摩羯座", "水瓶座", "双鱼座", "白羊座",
			"金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	// 每月中换到下一个星座的日子
	private static final int[] EDGE = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * 生日 "yyyy-MM-dd" 或 "yyyy-M-d"（后面可带 " HH:mm:ss"）转为周岁，格式不对时返回""
	 */
	public static String age(String birthday) {
		try {
			// Only the part before the first space is used; missing or non-numeric parts throw and
			// are caught below.
			String[] ymd = birthday.trim().split(" ")[0].split("-");
			int year = Integer.parseInt(ymd[0]);
			int month = Integer.parseInt(ymd[1]);
			int day = Integer.parseInt(ymd[2]);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - year;
			int nowMonth = now.get(Calendar.MONTH) + 1;
			// Subtracts one if this year's birthday hasn't come yet, e.g. today is day 10 of month
			// 6 and the birthday is day 15 of month 6.
			if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
				age--;
			}
			return String.valueOf(age);
		} catch (Exception e) {
			return "";
		}
	}

	/** 星座 **/
	public static String getAstro(int month, int day) {
		// ASTRO has 13 entries, so month 12 past its edge day can read index 12; month 3 day 25
		// reads ASTRO[3] because 25 >= 21. A month outside 1 to 12 throws.
		return day < EDGE[month - 1] ? ASTRO[month - 1] : ASTRO[month];
	}
}
