/*
 * Binds option maps the same way as Adapters, but compares rows against the stored OclassId. The
 * matching row gets white text and a visible image; the others get gray text and no image. Rows
 * are recycled through the holder kept in each view's tag. When a handler was given, a tap stores
 * and saves the id, then posts what 1 with the id, the name and the position. setSelectItem
 * separately picks one position to paint with a white background.
 */
package com.quavivex.hmc.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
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
 * 选项
 */
public class OptionsAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private Activity activity = null;
	private Handler handler;
	/**
	 * The value -1 matches no position, so until setSelectItem is called every row gets a
	 * transparent background.
	 */
	private int selectItem = -1;
	ConfigEntity config;

	public OptionsAdapter(Activity activity, Handler handler,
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.options_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.lin = (FrameLayout) convertView.findViewById(R.id.lin_id);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps the text color, image visibility, listener and background of
			// its last position. That is why each branch below sets all of them again.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(list.get(position).get("name").toString());
		String id = config.OclassId;

		if (id.equals(list.get(position).get("id").toString())) {
			Resources resource = activity.getBaseContext()
					.getResources();
			ColorStateList csl = resource
					.getColorStateList(R.color.white);
			if (csl != null) {
				holder.textView.setTextColor(csl);
			}
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			Resources resource = activity.getBaseContext()
					.getResources();
			ColorStateList csl = resource
					.getColorStateList(R.color.gray);
			if (csl != null) {
				holder.textView.setTextColor(csl);
			}
			holder.imageView.setVisibility(View.GONE);
		}

		holder.lin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Without a handler the tap does nothing at all, not even saving the selection.
				if (handler != null) {
					Message msg = new Message();
					Bundle data = new Bundle();
					config.OclassId = list.get(position).get("id");
					MyConfig.SaveConfig(activity, config);
					data.putString("id", list.get(position).get("id"));
					data.putString("name", list.get(position).get("name"));
					// Example: tapping the third row sends int 2, the zero-based position captured
					// when this row was last bound.
					data.putInt("int", position);
					msg.setData(data);
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});

		if (position == selectItem) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		return convertView;
	}

	/**
	 * This takes effect only when rows are bound again, because the adapter does not refresh
	 * itself here.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
