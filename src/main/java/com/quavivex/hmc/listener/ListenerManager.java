/*
 * Holds three listener lists: updateMsg fans out to every LeftListener in registration order,
 * while select goes to a single RightListener. The lists allow duplicates, so a listener added
 * twice is called twice and remove takes out one copy.
 */
package com.quavivex.hmc.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧列表页与右侧筛选菜单之间的消息：更新交给所有已注册的右侧菜单，筛选只交给最前面页面的列表。
 */
public class ListenerManager {

	private List<RightListener> rightListeners = new ArrayList<RightListener>();
	private List<LeftListener> leftListeners = new ArrayList<LeftListener>();
	private List<PagerSlidingTabStripListener> tabStripListeners = new ArrayList<PagerSlidingTabStripListener>();

	public void addRightListener(RightListener listener) {
		rightListeners.add(listener);
	}

	public void removeRightListener(RightListener listener) {
		rightListeners.remove(listener);
	}

	public void addLeftListener(LeftListener listener) {
		leftListeners.add(listener);
	}

	public void removeLeftListener(LeftListener listener) {
		leftListeners.remove(listener);
	}

	public void addPagerSlidingTabStripListener(PagerSlidingTabStripListener listener) {
		tabStripListeners.add(listener);
	}

	public void removePagerSlidingTabStripListener(PagerSlidingTabStripListener listener) {
		tabStripListeners.remove(listener);
	}

	/** 左侧 → 右侧：卖场、生活、品牌页的 id、标签与关键字 */
	public void updateMsg(long id, long tabId, String query) {
		// A listener that adds or removes LeftListeners during this loop makes the iterator throw
		// ConcurrentModificationException.
		for (LeftListener listener : leftListeners) {
			listener.updateMsg(id, tabId, query);
		}
	}

	/** 左侧 → 右侧：产品列表页的类型、类型id与标题 */
	public void updateMsg(String type, long typeId, String query) {
		for (LeftListener listener : leftListeners) {
			listener.updateMsg(type, typeId, query);
		}
	}

	/** 右侧 → 左侧：选定的筛选类型与筛选项，只交给最后注册的左侧列表，即最前面的页面 */
	public void select(String names, String classIds) {
		// Example: with A then B added, B gets the selection, and A gets it again once B is
		// removed; with none registered the selection is dropped.
		if (!rightListeners.isEmpty()) {
			rightListeners.get(rightListeners.size() - 1).select(names, classIds);
		}
	}
}
