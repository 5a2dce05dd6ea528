/*
 * Formats the current time three ways; each call builds its own SimpleDateFormat, because that
 * class is not thread-safe to share.
 */
package com.bq.app.dingding.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 当前时间的几种格式
 */
public class MyDate {

	/** 现在的时间 yyyy-MM-dd HH:mm:ss **/
	public static String getDateEN() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 今天的日期 yyyy-MM-dd **/
	public static String getDMy() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当天零点起的分钟数，用于判断消息间隔是否超过5分钟 **/
	public static String getTime() {
		Calendar c = Calendar.getInstance();
		// Minutes since midnight, from 0 to 1439; 13:45 gives 825.
		return String.valueOf(c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
	}
}
