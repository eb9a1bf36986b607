package com.quavivex.hmc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's message dialogs: a message and up to two buttons (取消 on the left, 确定 on the
 * right), built by Builder. A button hands its click to the listener given for it.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/** 版本更新: asks whether to download the new version (确定) or not (取消). */
		public Dialog createUpdateApp() {
			return create("发现新版本，是否立即更新？", true, true);
		}

		/** A message only; the callers dismiss it themselves after a moment. */
		public Dialog createDlalog_NoButton() {
			return create(message, false, false);
		}

		/** The given message and the positive button. */
		public Dialog createOneButton_DiaLog(String message) {
			return create(message, true, false);
		}

		/** 收藏成功: the saving against the original price, and the deal's time left or state. */
		public Dialog createTips(String price, String stats, String time) {
			return create("收藏成功！\n比原价节省" + price + "元\n" + stats + time, true, true);
		}

		/** Asks to confirm a removal. */
		public Dialog createDel() {
			return create("确定要删除吗？", true, true);
		}

		private Dialog create(String text, boolean positive, boolean negative) {
			MyDialog dialog = new MyDialog(context);
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(padding, padding, padding, padding);
			TextView messageView = new TextView(context);
			messageView.setText(text);
			messageView.setTextColor(Color.WHITE);
			messageView.setGravity(Gravity.CENTER);
			messageView.setPadding(0, padding, 0, padding);
			layout.addView(messageView);
			LinearLayout buttons = new LinearLayout(context);
			if (negative) {
				buttons.addView(button(dialog, negativeButtonText, "取消", negativeButtonClickListener,
						DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			if (positive) {
				buttons.addView(button(dialog, positiveButtonText, "确定", positiveButtonClickListener,
						DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			}
			layout.addView(buttons);
			dialog.setContentView(layout);
			return dialog;
		}

		/** An empty button text (some callers pass "") shows the default text. */
		private Button button(final Dialog dialog, String text, String defaultText,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text == null || "".equals(text) ? defaultText : text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
			return button;
		}
	}
}
