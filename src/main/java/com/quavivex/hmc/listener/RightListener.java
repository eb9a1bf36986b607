/*
 * One-method callback that hands the implementer two strings describing a chosen filter.
 */
package com.quavivex.hmc.listener;

/**
 * 左侧列表页：接收右侧筛选菜单选定的筛选类型与筛选项。
 */
public interface RightListener {

	void select(String names, String classIds);
}
