/*
 * Provides a base activity that removes the title bar, computes scaled text sizes for subclasses,
 * offers toast and loading-dialog helpers, and reports resume and stop to TestinAgent.
 * requestWindowFeature runs before super.onCreate, so subclasses must set their content view only
 * after calling this onCreate. The loading helpers share the dialog field: one overload builds and
 * shows a new dialog, another builds one only if none exists, and showDialog and
 * cancelProgressDialog show or dismiss whatever is stored.
 */
package com.quavivex.hmc.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.widget.LoadingDialog;
import com.testin.agent.TestinAgent;

/**
 * 基类Activity，主要处理些通用代码。
 * 
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Set to the concrete subclass's simple name in onCreate and cleared in onDestroy.
	 */
	protected String TAG = null;

	protected ProgressDialog _progressDialog = null;
	protected final int MESSAGE_BASE = 1000;

	protected LoadingDialog dialog = null;

	/* text_size_sp */
	protected int sp10 = 10;
	/**
	 * These fields start at their nominal sp values and are replaced in onCreate with the results
	 * of AndroidUtil.getFontSize.
	 */
	protected int sp12 = 12;
	protected int sp14 = 14;
	protected int sp16 = 16;
	protected int sp18 = 18;
	protected int sp20 = 20;
	protected int sp22 = 22;
	protected int sp24 = 24;
	protected int sp26 = 26;
	protected int sp28 = 28;
	protected int sp30 = 30;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * 隐藏ActionBar
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		initTextSize();
	}

	private void initTextSize() {

		sp10 = AndroidUtil.getFontSize(BaseActivity.this, 10);
		sp12 = AndroidUtil.getFontSize(BaseActivity.this, 12);
		sp14 = AndroidUtil.getFontSize(BaseActivity.this, 14);
		sp16 = AndroidUtil.getFontSize(BaseActivity.this, 16);
		sp18 = AndroidUtil.getFontSize(BaseActivity.this, 18);
		sp20 = AndroidUtil.getFontSize(BaseActivity.this, 20);
		sp22 = AndroidUtil.getFontSize(BaseActivity.this, 22);
		sp24 = AndroidUtil.getFontSize(BaseActivity.this, 24);
		sp26 = AndroidUtil.getFontSize(BaseActivity.this, 26);
		sp28 = AndroidUtil.getFontSize(BaseActivity.this, 28);
		sp30 = AndroidUtil.getFontSize(BaseActivity.this, 30);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TAG = null;
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String title, String message,
			DialogInterface.OnCancelListener cancelListener) {
		// Reuses one ProgressDialog. Because setCancelable(false) is set, the back key cannot
		// cancel it, and the cancel listener fires only if cancel is called from code.
		if (_progressDialog == null) {
			_progressDialog = new ProgressDialog(this);
		}

		_progressDialog.setTitle(title);

		_progressDialog.setMessage(message);
		_progressDialog.setCancelable(false);
		_progressDialog.setOnCancelListener(cancelListener);
		_progressDialog.show();
	}

	public void showProgressDialog(String title, String message) {
		// Skipped once the activity is finishing, so no dialog is shown on a closing window.
		if (isFinishing()) {
			return;
		}

		// Always builds a fresh LoadingDialog and stores it in dialog.
		dialog = new LoadingDialog(this, message);
		dialog.show();
	}

	public void showProgressDialog(String message) {
		// Only builds the dialog, keeping any existing one and its message; showDialog must be
		// called to display it.
		if (dialog == null) {
			dialog = new LoadingDialog(this, message);
		}

	}

	public void showDialog() {
		if (isFinishing()) {
			return;
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	public void cancelProgressDialog() {
		if (isFinishing()) {
			return;
		}

		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public HmcApplication getApp() {
		// Casts to HmcApplication, so the application class must be that type or a subclass of it.
		return getApplication() == null ? null : (HmcApplication) getApplication();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TestinAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		TestinAgent.onStop(this);
	}
	
}
