/*
 * Lists the codes of one filter entry, picked from the application's filter list by the intent's
 * index, with a check image on the code whose stats is 1. A tap runs select, which edits the
 * entries in place and then finishes with RESULT_OK. The result names the new code and its type
 * plus the code it replaced. With isType set, every other entry is also reset.
 */
package com.quavivex.hmc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.hmc.bean.MyFilterCode;
import com.quavivex.hmc.bean.MyFilterInfo;

import java.util.List;

/**
 * 筛选：列出筛选条目 index 的各项，选中一项后返回（result, filtertype）及它替换的那一项
 * （remove_filterCode, remove_filtertype，没有则为 ""）。
 */
public class Activity_Shaixuan extends BaseActivity {
	private List<MyFilterInfo> filtersList;
	private List<MyFilterCode> codelist;
	private int index;
	private boolean isType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shaixuan);
		// A missing index means entry 0; a value outside the list makes get throw.
		index = getIntent().getIntExtra("index", 0);
		isType = getIntent().getBooleanExtra("isType", false);
		filtersList = HmcApplication.getInstance().getFiltersList();
		codelist = filtersList.get(index).getCodelist();
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("typeName"));
		findViewById(R.id.bback_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView lv_shaixuan = (ListView) findViewById(R.id.lv_shaixuan);
		lv_shaixuan.setAdapter(new CodeAdapter());
		lv_shaixuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
	}

	/**
	 * 记下选中项（行的 id、name 与各项的 stats），返回结果。
	 */
	private void select(int position) {
		MyFilterInfo info = filtersList.get(index);
		MyFilterCode code = codelist.get(position);
		String remove_filterCode = "";
		String remove_filtertype = "";
		// An id of "0" is the 全部 state set below, so nothing is reported as replaced. Example: id
		// "12" with typeId "3" gives remove_filterCode "12" and remove_filtertype "3".
		if (!"0".equals(info.getId())) {
			remove_filterCode = info.getId();
			remove_filtertype = info.getTypeId();
		}
		// 选类型时其余条目的选择一并作废，回到"全部"
		if (isType) {
			for (int i = 0; i < filtersList.size(); i++) {
				if (i != index) {
					filtersList.get(i).setName("全部");
					filtersList.get(i).setId("0");
					List<MyFilterCode> list = filtersList.get(i).getCodelist();
					// Each reset entry marks only its first code, index 0, as selected.
					for (int j = 0; j < list.size(); j++) {
						list.get(j).setStats(j == 0 ? 1 : 0);
					}
				}
			}
		}
		// After this loop only the tapped code has stats 1, which the adapter shows as the check
		// image.
		for (int i = 0; i < codelist.size(); i++) {
			codelist.get(i).setStats(i == position ? 1 : 0);
		}
		info.setId(code.getCodeId());
		info.setName(code.getCodeName());
		Intent data = new Intent();
		// Example: picking code "15" in type "3" returns result "15" and filtertype "3"; the
		// remove extras keep the values taken before the update.
		data.putExtra("result", code.getCodeId());
		data.putExtra("filtertype", info.getTypeId());
		data.putExtra("remove_filterCode", remove_filterCode);
		data.putExtra("remove_filtertype", remove_filtertype);
		setResult(RESULT_OK, data);
		finish();
	}

	private class CodeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null codelist lists no rows instead of failing.
			return codelist == null ? 0 : codelist.size();
		}

		@Override
		public Object getItem(int position) {
			return codelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(Activity_Shaixuan.this).inflate(R.layout.item_shaixuan, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(codelist.get(position).getCodeName());
			convertView.findViewById(R.id.iv_select).setVisibility(codelist.get(position).getStats() == 1 ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
