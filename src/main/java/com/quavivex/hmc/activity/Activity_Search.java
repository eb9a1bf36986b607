/*
 * Keeps a keyword history in DBHelper and starts searches from the edit box, the search button or
 * a history row. search trims the word, refuses an empty one with a toast, stores it if it is new,
 * then opens Activity_Search_Productlist with extra "word". After each insert or delete,
 * loadHistory rebuilds mList from the table and refreshes the adapter.
 */
package com.quavivex.hmc.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.hmc.db.DBHelper;
import com.quavivex.hmc.tools.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索：关键字输入与搜索历史（DBHelper 的 history 表）。
 */
public class Activity_Search extends BaseActivity {
	private EditText edit_search;
	private DBHelper helper;
	/**
	 * History rows as maps with "_id" and "name"; the adapter and the duplicate check in search
	 * both read it.
	 */
	private List<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();
	private HistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		helper = new DBHelper(this);
		helper.open();
		edit_search = (EditText) findViewById(R.id.edit_search);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a search; returning false leaves other
				// actions to their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search(edit_search.getText().toString());
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search(edit_search.getText().toString());
			}
		});
		findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the table change, loadHistory rebuilds the list so the screen matches it.
				helper.delName();
				loadHistory();
			}
		});
		ListView lv_history = (ListView) findViewById(R.id.lv_history);
		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				search((String) mList.get(position).get("name"));
			}
		});
		loadHistory();
	}

	/**
	 * 读取搜索历史，最新的在前。
	 */
	private void loadHistory() {
		mList.clear();
		Cursor c = helper.query();
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("_id", c.getInt(c.getColumnIndex("_id")));
			map.put("name", c.getString(c.getColumnIndex("name")));
			// Each row goes to the front, so the cursor order is reversed: rows a, b, c become c,
			// b, a.
			mList.add(0, map);
		}
		// The cursor is closed before notifying, once every row has been copied into mList.
		c.close();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 记下关键字（已有则不重复）并打开搜索结果。
	 */
	private void search(String word) {
		word = word.trim();
		if ("".equals(word)) {
			ToastUtil.show(this, "请输入关键字");
			return;
		}
		// The check runs against mList, the last loaded history, so a word already listed is not
		// stored again; the search still opens.
		boolean has = false;
		for (HashMap<String, Object> map : mList) {
			if (word.equals(map.get("name"))) {
				has = true;
			}
		}
		if (!has) {
			ContentValues values = new ContentValues();
			values.put("name", word);
			helper.insert(values);
			// Reloading puts the new word into the list before the results screen opens.
			loadHistory();
		}
		Intent intent = new Intent(this, Activity_Search_Productlist.class);
		intent.putExtra("word", word);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		helper.close();
		super.onDestroy();
	}

	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Activity_Search.this).inflate(R.layout.item_search_history, parent, false);
			}
			final HashMap<String, Object> map = mList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText((String) map.get("name"));
			// The listener is set on every bind, since a recycled row must delete the entry now at
			// this position, not the one it showed before.
			convertView.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// _id was stored as an autoboxed Integer from getInt, so this cast matches.
					helper.del((Integer) map.get("_id"));
					loadHistory();
				}
			});
			return convertView;
		}
	}
}
