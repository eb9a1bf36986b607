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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 三级分类（message 4）。保存的选择是 id，与 Adapters 相同。
 */
public class OptionsAdapterthere extends BaseAdapter {

	private ArrayList<HashMap<String, String>> list;
	private Activity activity;
	private Handler handler;
	ConfigEntity config;

	public OptionsAdapterthere(Activity activity, Handler handler,
			ArrayList<HashMap<String, String>> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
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

	/**
	 * The row whose "id" equals the saved OOclassId is green with its image shown; the others are gray.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoldert holder;
		if (convertView == null) {
			holder = new ViewHoldert();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.options_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoldert) convertView.getTag();
		}
		holder.textView.setText(list.get(position).get("name"));
		boolean selected = list.get(position).get("id").equals(config.OOclassId);
		holder.textView.setTextColor(activity.getResources().getColorStateList(
				selected ? R.color.green : R.color.gray));
		holder.imageView.setVisibility(selected ? View.VISIBLE : View.GONE);

		holder.lin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				config.OOclassId = list.get(position).get("id");
				MyConfig.SaveConfig(activity, config);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("id", list.get(position).get("id"));
				data.putString("name", list.get(position).get("name"));
				msg.setData(data);
				msg.what = 4;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

}
