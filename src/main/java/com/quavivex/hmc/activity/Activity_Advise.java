/*
 * Lets the user send a short feedback text tied to a device identifier. onCreate resolves the
 * device id, wires the back and submit controls and keeps the soft keyboard open. Submit checks
 * the length and calls addFeedBack, which sends the text through the API client while a progress
 * dialog shows. The API callback turns the result into a message for mHandler: on success the
 * stored message count is raised and saved, then a brief confirmation closes the screen; a
 * rejected status shows an error toast.
 */
package com.quavivex.hmc.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.IntentUtil;
import com.quavivex.hmc.widget.MyDialog;

public class Activity_Advise extends BaseActivity {
	// 提交,返回按钮,反馈编辑框
	private ImageView btn_back;
	private EditText feedback_editext_id;
	private TextView feedback_button_id;
	// 内容,设备号
	private String content;
	private String device;
	private ProgressDialog mProgressDialog;
	private Handler handler = new Handler();
	private Activity activity;
	ConfigEntity config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_advise);
		// The loaded config supplies the saved device id here, and it is written back with a
		// raised counter after a successful submission.
		config = MyConfig.LoadConfig(this);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍候...");
		// When the config holds no id, whether null or empty, it is read from the device instead.
		device = config.device;
		if (device == null || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}
		activity = this;
		feedback_editext_id = (EditText) findViewById(R.id.re_editext);
		feedback_button_id = (TextView) findViewById(R.id.recoment_id);
		btn_back = (ImageView) findViewById(R.id.bback_id);
		// 始终弹出软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.exitMianActivity(activity);
			}
		});
		feedback_button_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (feedback_editext_id.getText().toString() == null) {
					Toast.makeText(getApplicationContext(), "内容不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					content = feedback_editext_id.getText().toString();
					// Texts shorter than three characters get a toast instead, so "ab" never
					// reaches the server while "abc" does.
					if (content.length() >= 3) {
						addFeedBack();
					} else {
						Toast.makeText(getApplicationContext(), "请至少输入3个字",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

	}

	private void addFeedBack() {
		mProgressDialog.show();
		// The callback's getHandler returns the plain handler field. The outcome is then re-posted
		// to mHandler as a what code: 0 when the returned status is 1, -1 for any other status.
		ApiUtil.c.more.addFeedback(device, content,
				new ApiCallBack<StatusBack>() {
					@Override
					public android.os.Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {
						ApiBackStatus status = response.getStatus();
						if (status.getHttpCode() == 200) {
							StatusBack stb = response.getBack();
							if (stb.getStatus() == 1) {

								Message ms = mHandler.obtainMessage();
								ms.what = 0;
								mHandler.sendMessage(ms);

							} else {

								Message ms = mHandler.obtainMessage();
								ms.what = -1;
								mHandler.sendMessage(ms);
							}

						} else {
							// On a non-200 HTTP code only the dialog is closed and no message is
							// posted, so the user stays here with the typed text still in place.
							mProgressDialog.dismiss();
						}
					}
				});
	}

	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 0:
				// Each accepted feedback is counted in the saved config before the confirmation
				// shows.
				config.messageCount += 1;
				MyConfig.SaveConfig(Activity_Advise.this, config);
				mProgressDialog.dismiss();
				showdilogTishi("反馈成功");
				break;
			case -1:
				mProgressDialog.dismiss();
				Toast.makeText(getApplicationContext(), "服务器异常",
						Toast.LENGTH_SHORT).show();
				break;

			}
		};
	};

	private void showdilogTishi(String context) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage(context);

		final Dialog dialog4 = customBuilder.createDlalog_NoButton();
		dialog4.show();
		// The confirmation stays up for 1000 ms, then the dialog is dismissed and the activity
		// finished.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dialog4.dismiss();
				finish();
			}
		}, 1000);
	}

}
