/*
 * Binds option rows, each a map with "name" and "id", and marks the row whose key equals a choice
 * saved in ConfigEntity. A tap saves that row's key, writes the whole config back with
 * MyConfig.SaveConfig, and sends the row's id and name to the handler. The package-private hooks
 * key, saved, save and what pick the compared field, the config slot and the message code, and
 * subclasses override them.
 */
package com.quavivex.hmc.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 超值：单品或促销活动（message 7）。保存的选择是名称，初值 "单品"。
 */
public class OptionsAdapter_cx extends BaseAdapter {

	private ArrayList<HashMap<String, String>> list;
	private Activity activity;
	private Handler handler;
	ConfigEntity config;

	public OptionsAdapter_cx(Activity activity, Handler handler,
			ArrayList<HashMap<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		// Loaded once here; taps change this object and save it, so later binds see the new
		// choice.
		config = MyConfig.LoadConfig(activity);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/** The saved choice: a row's name, kept in OcxId, sent as message 7. */
	String key(HashMap<String, String> row) {
		return row.get("name");
	}

	String saved() {
		return config.OcxId;
	}

	void save(String value) {
		config.OcxId = value;
	}

	int what() {
		return 7;
	}

	/**
	 * The row whose key equals the saved choice is green with its image shown; the others are gray.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder_cx holder;
		// Rows are recycled: a new view caches its children in a ViewHolder_cx tag, and a reused
		// one takes them back from the tag.
		if (convertView == null) {
			holder = new ViewHolder_cx();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.options_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.lin = (FrameLayout) convertView.findViewById(R.id.lin_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder_cx) convertView.getTag();
		}
		holder.textView.setText(list.get(position).get("name"));
		// Example: with "单品" saved, the row named "单品" turns green with its image shown and the
		// rest turn gray.
		boolean selected = key(list.get(position)).equals(saved());
		holder.textView.setTextColor(activity.getResources().getColorStateList(
				selected ? R.color.green : R.color.gray));
		holder.imageView.setVisibility(selected ? View.VISIBLE : View.GONE);

		// Set on every bind, since a recycled row must act for the position it now shows.
		holder.lin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				save(key(list.get(position)));
				MyConfig.SaveConfig(activity, config);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("id", list.get(position).get("id"));
				data.putString("name", list.get(position).get("name"));
				msg.setData(data);
				msg.what = what();
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

}
