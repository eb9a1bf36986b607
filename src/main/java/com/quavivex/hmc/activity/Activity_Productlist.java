/*
 * Shows the product list fragment in the content frame and the filter fragment inside a right-side
 * SlidingMenu. The intent's title, type and typeId are read in onCreate and handed to the list
 * fragment's constructor. Both fragments are built only after setContentView has supplied their
 * containers. Back closes an open menu before it leaves the screen.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.os.Bundle;

import com.quavivex.hmc.fragment.ProductList_Left_Fragment;
import com.quavivex.hmc.fragment.ProductList_Right_Fragment;
import com.quavivex.hmc.slidingmenu.lib.SlidingMenu;

/**
 * 商品列表：左边商品列表（title, type, typeId），右边筛选菜单。
 */
public class Activity_Productlist extends BaseActivity {

	ProductList_Left_Fragment leftFragment;
	ProductList_Right_Fragment rightFragment;
	private SlidingMenu menu;
	String title = "";
	String type = "";
	long typeId = 0;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are made anew below, so the old ones are not restored.
		super.onCreate(null);
		context = this;
		// getStringExtra returns null for a missing extra, so title and type can end up null
		// despite their "" defaults.
		title = getIntent().getStringExtra("title");
		type = getIntent().getStringExtra("type");
		typeId = getIntent().getLongExtra("typeId", 0);
		initSlidingMenu();
	}

	private void initSlidingMenu() {
		setContentView(R.layout.content_frame);
		/*设置左边的布局*/
		leftFragment = new ProductList_Left_Fragment(title, type, typeId, context);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, leftFragment).commit();

		/*设置右边的布局  */
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// Swiping the content does not open the menu; showRight's toggle does.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.layout_right_frame);
		rightFragment = new ProductList_Right_Fragment(context);
		getSupportFragmentManager().beginTransaction().replace(R.id.right_frame, rightFragment).commit();
	}

	@Override
	public void onBackPressed() {
		// Example: with the menu open, Back only slides it shut; a second Back leaves.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	public void showRight() {
		menu.toggle();
	}

}
