/*
 * Run as a JUnit test, it walks the tab bar: each tap selects a tab, the Intent the tab host holds
 * for that tab is started by hand, settled, drawn to a PNG under target/screens and its texts
 * printed. Native graphics mode makes drawing to a Bitmap produce real pixels.
 */
package com.quavivex.hmc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.activity.TabHomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the offers server stand-in with stubs/data.json, then TabHomeActivity, whose
 * tabs' activities it starts from their Intents as the host does; a screenshot and the texts of each tab.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver extends HostTest {

	@Test
	public void run() throws Exception {
		TabHomeActivity home = start(TabHomeActivity.class);
		LinearLayout bar = home.findViewById(R.id.tabbar);
		for (int i = 0; i < bar.getChildCount(); i++) {
			bar.getChildAt(i).performClick();
			Intent intent = shadowOf(shadowOf(home.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
			// The unchecked cast takes the tab's class from its Intent's component name.
			Activity tab = start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
			settle();
			File png = shot(tab, new File("target/screens/tab" + i + ".png"));
			System.out.println("== tab " + i + " " + tab.getClass().getSimpleName() + " -> " + png);
			System.out.println(texts(tab));
		}
	}

	@Override
	protected String dataFile() {
		// Serves stubs/data.json in place of the data file of the other tests.
		return "stubs/data.json";
	}

	static File shot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view is measured at an exact 480 by 800 and laid out to that box before
		// drawing, so each screenshot has the same size whatever the host's screen.
		int w = 480, h = 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/screens on the first run.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
