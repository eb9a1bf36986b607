/*
 * Turns a millisecond timestamp into text that names recent calendar days.
 */
package com.quavivex.hmc.tools;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 友好的日期：今天、昨天、前天的时间按 format 显示，其中 "##" 换成 今天/昨天/前天；
 * 更早或以后的按 fullFormat。输入是毫秒时间（MessageBack.getCreateTime）。
 */
@SuppressLint("SimpleDateFormat")
public class PrettyDateFormat {
	private static final String[] DAYS = { "今天", "昨天", "前天" };
	private String format;
	private String fullFormat;

	public PrettyDateFormat(String format, String fullFormat) {
		this.format = format;
		this.fullFormat = fullFormat;
	}

	public String format(long time) {
		Date date = new Date(time);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// c starts at now and moves back one day per pass, so passes test today, yesterday and the
		// day before, comparing whole dates only.
		for (int i = 0; i < DAYS.length; i++) {
			if (day.format(c.getTime()).equals(day.format(date))) {
				// The quotes make SimpleDateFormat print the day word as literal text, so "##
				// HH:mm" yields "昨天 14:05".
				return new SimpleDateFormat(format.replace("##", "'" + DAYS[i] + "'")).format(date);
			}
			c.add(Calendar.DATE, -1);
		}
		return new SimpleDateFormat(fullFormat).format(date);
	}
}
