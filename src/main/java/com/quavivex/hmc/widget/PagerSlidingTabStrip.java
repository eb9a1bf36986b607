package com.quavivex.hmc.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;

import com.quavivex.hmc.listener.PagerSlidingTabStripListener;

/**
 * The tab strip of the left fragments: a tapped tab also tells the fragment set by setFragment
 * (a PagerSlidingTabStripListener) which tab was chosen, so it loads that tab.
 */
public class PagerSlidingTabStrip extends PagerSlidingTabStrip_nosub {
	private Fragment fragment;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Moves the selection to a tab chosen elsewhere (the category grid) without telling the
	 * fragment, which loads that tab itself.
	 */
	public void update(int position) {
		pager.setCurrentItem(position);
		scrollToTab(position);
	}

	@Override
	void onTabClick(int position) {
		super.onTabClick(position);
		((PagerSlidingTabStripListener) fragment).setPagerSlidingTabStrip(position);
	}
}
