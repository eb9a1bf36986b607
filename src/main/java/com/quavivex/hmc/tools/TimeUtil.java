/*
 * Formats the current time, turns a "yyyy-MM-dd HH:mm:ss" string into a coarse age label, and
 * checks whether such a string is within five minutes of now. getDate(String) and getTimeD parse
 * the string and compare it with now through getTimeDiff and dateDiff. dateDiff uses calendar
 * fields for years and months, and truncated millisecond differences for days, hours, minutes and
 * seconds.
 */
package com.quavivex.hmc.tools;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat") public class TimeUtil {
	/**
	 * Fields are not zero-padded, and two spaces separate the date from the time, so minute 7
	 * appears as "7" rather than "07".
	 */
	public static String getDate() {
		Calendar c = Calendar.getInstance();
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		String date = String.valueOf(c.get(Calendar.DATE));
		String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
		String mins = String.valueOf(c.get(Calendar.MINUTE));
		String second = String.valueOf(c.get(Calendar.SECOND));

		StringBuffer sbBuffer = new StringBuffer();
		sbBuffer.append(year + "-" + month + "-" + date + "  " + hour + ":"
				+ mins + ":" + second);

		return sbBuffer.toString();
	}

	/**
	 * If parsing fails, begincals keeps the current time. The result is then the under-a-minute
	 * label, which gets no suffix.
	 */
	public static String getDate(String time) {
		Calendar begincals = Calendar.getInstance();
		SimpleDateFormat sdfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdfc.parse(time);
			begincals.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar endcald = Calendar.getInstance();
		endcald.setTime(new Date());
		String timed = getTimeDiff(begincals, endcald);
		if (!"刚刚".equals(timed))
			timed = timed + "以前";
		return timed;
	}
	
	/**
	 * Picks the largest fitting unit: under 60 s gives the under-a-minute label, then whole
	 * minutes below 60, whole hours below 24, else whole days. For example, 7,500 s is 125
	 * minutes, so the label is 2 hours. A begin time in the future gives a negative count and also
	 * the under-a-minute label.
	 */
	public static String getTimeDiff(Calendar beginCal, Calendar endCal) {
		String d = "";
		long ss = dateDiff("ss", beginCal, endCal);
		if (ss >= 60) {
			long mi = dateDiff("mi", beginCal, endCal);
			if (mi >= 60) {
				long hh = dateDiff("hh", beginCal, endCal);
				if (hh >= 24) {
					long dd = dateDiff("dd", beginCal, endCal);
					d = dd + "天";
				} else {
					d = hh + "小时";
				}
			} else {
				d = mi + "分钟";
			}
		} else {
			d = "刚刚";
		}
		return d;

	}
	/**
	 * Returns false only on a parse failure or an age over 300 s. A future time gives a negative
	 * ss and returns true.
	 */
	public static boolean getTimeD(String time) {
		Calendar begincals = Calendar.getInstance();
		SimpleDateFormat sdfc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdfc.parse(time);
			begincals.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

		Calendar endcald = Calendar.getInstance();
		endcald.setTime(new Date());
		long ss = dateDiff("ss", begincals, endcald);
		if (ss <= 300) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any datepart other than yy, mm, dd, hh, mi or ss returns 0.
	 */
	public static long dateDiff(String datepart, Calendar begin_cal,
			Calendar end_cal) {
		long retVal = 0;

		if (datepart.equals("yy")) {
			int beginYear = begin_cal.get(Calendar.YEAR);
			int endYear = end_cal.get(Calendar.YEAR);

			int beginMonth = begin_cal.get(Calendar.MONTH) + 1;
			int endMonth = end_cal.get(Calendar.MONTH) + 1;

			int beginDay = begin_cal.get(Calendar.DATE);
			int endDay = end_cal.get(Calendar.DATE);

			// The raw year difference is moved one step toward zero using month and day. From
			// month 5 day 10 to month 5 day 9 three years later, 3 becomes 2.
			retVal = endYear - beginYear;

			if (((endMonth - beginMonth) <= 0) && (((endDay - beginDay) < 0)))
				if (retVal > 0) {
					retVal--;
				}
			if (((endMonth - beginMonth) >= 0) && (((endDay - beginDay) > 0)))
				if (retVal < 0) {
					retVal++;
				}
		} else if (datepart.equals("mm")) {

			int beginYear = begin_cal.get(Calendar.YEAR);
			int endYear = end_cal.get(Calendar.YEAR);

			int beginMonth = begin_cal.get(Calendar.MONTH) + 1;
			int endMonth = end_cal.get(Calendar.MONTH) + 1;

			int beginDay = begin_cal.get(Calendar.DATE);
			int endDay = end_cal.get(Calendar.DATE);

			// The month difference is nudged toward zero by day, then 12 is added per year. From
			// month 1 day 20 to month 3 day 10 of the next year: 2, then 1 for the earlier day,
			// plus 12, gives 13.
			retVal = endMonth - beginMonth;

			if (((endDay - beginDay) < 0))
				if (retVal > 0) {
					retVal--;
				}
			if (((endDay - beginDay) > 0))
				if (retVal < 0) {
					retVal++;
				}

			retVal = retVal + 12 * (endYear - beginYear);
		} else {
			java.util.Date beginDate = begin_cal.getTime();
			java.util.Date enDate = end_cal.getTime();

			long beginLong = beginDate.getTime();
			long endLong = enDate.getTime();

			// Integer division truncates toward zero, so 47 hours 59 minutes counts as 1 day.
			if (datepart.equals("dd")) {
				retVal = (endLong - beginLong) / (24 * 60 * 60 * 1000);
			} else if (datepart.equals("hh")) {
				retVal = (endLong - beginLong) / (60 * 60 * 1000);
			} else if (datepart.equals("mi")) {
				retVal = (endLong - beginLong) / (60 * 1000);
			} else if (datepart.equals("ss")) {
				retVal = (endLong - beginLong) / (1000);
			}
		}
		return retVal;
	}
	
	/**
	 * Converts minutes to milliseconds, so 5 gives 300,000.
	 */
	public static long changeTime(long m)
	{
		long time = 60*m*1000;
		
		return time;
		
	}
}
