/*
 * Shows a static about screen with no title bar; the back image just finishes the activity,
 * returning to the screen that opened it.
 */
package com.quavivex.hmc.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.quavivex.hmc.activity.R;

public class Activity_About extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		ImageView btn_back = (ImageView) findViewById(R.id.bback_id);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
