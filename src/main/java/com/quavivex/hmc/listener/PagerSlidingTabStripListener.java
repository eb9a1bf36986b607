package com.quavivex.hmc.listener;

/**
 * 标签条上点了第 index 个标签。
 */
public interface PagerSlidingTabStripListener {

	void setPagerSlidingTabStrip(int index);
}
