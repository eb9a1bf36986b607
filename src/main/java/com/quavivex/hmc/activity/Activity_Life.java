/*
 * Hosts a two-panel screen: the left fragment is the main content and the right fragment lives in
 * a sliding menu opened from the right edge. The title and id extras are passed to both fragments
 * when they are created. The back key first closes an open menu, then lets the left fragment
 * decide whether to finish or pass 2 to its setVisiblity method. A message to handler toggles the
 * menu.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.quavivex.hmc.fragment.Life_left_Fragment;
import com.quavivex.hmc.fragment.Life_right_Fragment;
import com.quavivex.hmc.slidingmenu.lib.SlidingMenu;

public class Activity_Life extends BaseActivity {


	SlidingMenu slidingMenu;
	Life_left_Fragment leftFragment;
	Life_right_Fragment rightFragment;
	private SlidingMenu menu;
	public String pid,keyword,name;
	public Long storclassId,classId;
	
	
	long id=0;
	String title="";
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, or requesting the window feature fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The fragments are made anew below, so the old ones are not restored.
		super.onCreate(null);
		// This layout is replaced right away by content_frame in initSlidingMenu.
		setContentView(R.layout.activity_life);
		context=this;
		
		try {
			title=getIntent().getStringExtra("title");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A missing id extra gives 0, which is passed on to both fragments.
			id=getIntent().getLongExtra("id",0);
		} catch (Exception e) {
			e.printStackTrace();
			id=0;
		}
		
		initSlidingMenu();
		
	}
	/**
	 * Every message toggles the right menu, whatever its what value.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			showRight();
			
			return false;
		}
	});
	
	/**
	 * Back is handled here without calling super, and false is returned; keys other than back go
	 * to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(menu.isMenuShowing()){
				menu.showContent();
			}else if(leftFragment!=null){
				if(!leftFragment.isExit()){
					leftFragment.setVisiblity(2);;
				}else{
					Activity_Life.this.finish();
				}
			}else{
				Activity_Life.this.finish();
			}
			
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
		
	}
	
	private void initSlidingMenu() {
		setContentView(R.layout.content_frame);
		/*设置左边的布局*/
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, leftFragment = new Life_left_Fragment(context,title,id)).commit();
		
		/*设置右边的布局  */
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		// FULLSCREEN lets a swipe anywhere on the content open the menu, as well as showRight.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.layout_right_frame);
		// The right fragment is not stored in rightFragment, which stays null.
		getSupportFragmentManager().beginTransaction().replace(R.id.right_frame, new Life_right_Fragment(context,id)).commit();
	}
	
	@Override
	public void onBackPressed() {
		if(menu.isMenuShowing()){
			menu.showContent();
		}else{			
			super.onBackPressed();
		}
	}
	
	public void showRight(){
		menu.toggle();
		
	}
	
	
	/**
	 * Closes the menu if it is open; otherwise it falls back to the default back behaviour, which
	 * can finish the activity.
	 */
	public void showLeft(){
		if(menu.isMenuShowing()){
			menu.showContent();
		}else{			
			super.onBackPressed();
		}
		
	}
	
}
