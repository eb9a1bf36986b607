/*
 * Static helpers shared by screens: a guard against repeated clicks, a strike-through style for
 * text, and showing or hiding the soft keyboard.
 */
package com.quavivex.hmc.tools;

import android.content.Context;
import android.graphics.Paint;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class CommonUtils {
	private static long lastClickTime;

	/**
	 * true when called again within 500 ms of the last click that counted.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// The time is stored only when a click counts, so taps at 0, 300 and 600 ms give false,
		// true, false: the third is compared with the first. A clock that moved backwards also
		// counts as a fresh click.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 删除线（原价） */
	public static void setTextSty(TextView tv) {
		tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/** 弹出软键盘 */
	public static void OpenInput(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** 收起软键盘 */
	public static void closeInput(EditText editText) {
		InputMethodManager imm = (InputMethodManager) editText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
