/*
 * Four updateMsg overloads carry list-page state; ListenerManager calls the (type, typeId, query)
 * and (id, tabId, query) forms.
 */
package com.quavivex.hmc.listener;

import com.quavivex.hmc.bean.MyFilterInfo;

import java.util.List;

/**
 * 右侧筛选菜单：接收左侧列表页当前的类型、标签与关键字。
 */
public interface LeftListener {

	void updateMsg(String type, long typeId, String query);

	void updateMsg(long id, List<MyFilterInfo> list);

	void updateMsg(long id, long tabId, String query);

	void updateMsg(long id, long tabId, String query, String type);
}
