/*
 * One-method callback that passes the implementer a single boolean switch.
 */
package com.quavivex.hmc.listener;

/**
 * 底部标签栏的显示与隐藏。
 */
public interface TabListener {

	void isfocus(boolean flag);
}
