/*
 * Shows a brand screen made of a content fragment and a right-side sliding menu fragment, both
 * built from the "title" and "id" intent extras. The Back key closes an open menu first. Otherwise
 * the left fragment decides, through isExit, whether to finish the activity or step back with
 * setVisiblity(2). Any message sent to the handler toggles the menu.
 */
package com.quavivex.hmc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.fragment.PinPai_left_Fragment;
import com.quavivex.hmc.fragment.PinPai_right_Fragment;
import com.quavivex.hmc.slidingmenu.lib.SlidingMenu;

public class Activity_PinPai extends BaseActivity {


    SlidingMenu slidingMenu;
    public Long classId;
    public String name;
    public String keyword;
    public String pid;
    public Long storclassId;
    /**
     * Stays 0 when the extra is absent, and this 0 is passed to both fragments.
     */
    long id = 0;
    String title = "";

    /**
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be called before any content view is set, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The fragments are made anew below, so the old ones are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_life);
        context = Activity_PinPai.this;
        try {
            // getStringExtra returns null when the extra is absent, and null is passed on as the
            // title.
            title = getIntent().getStringExtra("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            id = getIntent().getLongExtra("id", 0);
        } catch (Exception e) {
            e.printStackTrace();
            id = 0;
        }
        initSlidingMenu();
    }

    private Context context;

    private SlidingMenu menu;

    private void initSlidingMenu() {
        setContentView(R.layout.content_frame);
        // leftFragment is assigned inline so that onKeyDown can query it. replace discards any
        // fragment already in content_frame.
        this.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, leftFragment = new PinPai_left_Fragment(context, title,
                        id)).commit();

        // 配置滑动菜单
        menu = new SlidingMenu(this);
        // 设置滑动方向
        menu.setMode(SlidingMenu.RIGHT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        // 设置滑动菜单视图的宽度
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        menu.setFadeDegree(0.35f);
        /**
         * SLIDING_WINDOW will include the Title/ActionBar in the content
         * section of the SlidingMenu, while SLIDING_CONTENT does not.
         */
        // 附着在Activity上面
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        // 设置右边滑动菜单的视图界面
        menu.setMenu(R.layout.layout_right_frame);
        // setMenu must come first, so that right_frame exists when this transaction attaches the
        // menu fragment.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.right_frame,
                        new PinPai_right_Fragment(context, id))
                .commit();

    }

    PinPai_left_Fragment leftFragment;
    PinPai_right_Fragment rightFragment;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean m = true;
        // Checks in order: an open menu, then the left fragment, then finish. The Back key is
        // handled here and never reaches the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menu.isMenuShowing()) {
                menu.showContent();
            } else if (leftFragment != null) {
                if (!leftFragment.isExit()) {
                    leftFragment.setVisiblity(2);
                } else {
                    finish();
                }
            } else {
                finish();
            }
            m = false;
        } else {
            m = super.onKeyDown(keyCode, event);
        }
        return m;
    }

    // 点击返回按钮
    @Override
    public void onBackPressed() {
        // Applies the same rule as onKeyDown: an open menu is closed instead of leaving the
        // screen.
        if (menu.isMenuShowing()) {
            menu.showContent();
        } else {
            super.onBackPressed();
        }
    }

    public void showRight() {
        menu.toggle();
    }

    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Toggles the menu for any message, whatever its what value.
            showRight();
            return false;
        }
    });

}
