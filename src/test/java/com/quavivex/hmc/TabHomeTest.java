/*
 * Checks the tab home on start, on a tab tap and on the back key, reading the tab host's state
 * through Robolectric shadows and the saved config through MyConfig. Each test starts a fresh
 * TabHomeActivity.
 */
package com.quavivex.hmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.quavivex.hmc.activity.Activity_Mine;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.activity.TabHomeActivity;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Jobs 1 to 3: start, switching tabs, the exit dialog. */
public class TabHomeTest extends HostTest {

	@Test
	public void startShowsFourTabsAndSavesTheScreen() {
		TabHomeActivity home = start(TabHomeActivity.class);
		LinearLayout bar = home.findViewById(R.id.tabbar);
		assertEquals(4, bar.getChildCount());
		// the host's record of the tab host's tabs: onCreate's and onResume's init add them once
		assertEquals(4, ((List<?>) ReflectionHelpers.getField(shadowOf(home.getTabHost()), "tabSpecs")).size());
		assertTrue(texts(bar).containsAll(java.util.Arrays.asList("首页", "附近", "我的", "更多")));
		ConfigEntity config = MyConfig.LoadConfig(home);
		// Starting stores the screen's width, height and density and the device name in the
		// config.
		assertTrue(config.dw > 0 && config.dh > 0 && config.density > 0);
		assertFalse(config.device.isEmpty());
	}

	@Test
	public void tappingAnItemSavesAndShowsItsTab() {
		TabHomeActivity home = start(TabHomeActivity.class);
		LinearLayout bar = home.findViewById(R.id.tabbar);
		// Child 2 of the bar becomes tab tag "2", which is also saved as the current tab and whose
		// content Intent names Activity_Mine.
		bar.getChildAt(2).performClick();
		TabHost tabs = home.getTabHost();
		assertEquals("2", tabs.getCurrentTabTag());
		assertEquals("2", MyConfig.LoadConfig(home).current);
		assertEquals(Activity_Mine.class.getName(),
				shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName());
	}

	@Test
	public void backOpensTheExitDialogAndCancelClosesIt() {
		TabHomeActivity home = start(TabHomeActivity.class);
		// Only the key-down of back is sent; it is enough to open the exit dialog.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The dialog uses its own layout, so its button is found through the dialog's window by
		// the id positiveButton.
		dialog.getWindow().findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
	}
}
