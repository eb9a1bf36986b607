/*
 * Binds a list of StoreBack brands to image tiles. The first tile shows a fixed local drawable,
 * and the rest load a logo sized by the stored screen density. A marker shows on the brand whose
 * id equals the stored brandId. A tap saves that id in the adapter's ConfigEntity copy and posts
 * what 5 with the id and the name.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.handmessage.android.apic.back.StoreBack;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项
 */
public class OptionsAdapter_pinpai extends BaseAdapter {

	private List<StoreBack> list = new ArrayList<StoreBack>();
	private Activity activity = null;
	private Handler handler;
	ImageLoader loader;
	ConfigEntity config;
	/**
	 * Copied from the saved config at construction, so it stays 0 if density was never stored.
	 */
	private float density; 

	public OptionsAdapter_pinpai(Activity activity, Handler handler,
			List<StoreBack> list) {
		this.activity = activity;
		this.handler = handler;
		this.list = list;
		loader = new ImageLoader(activity);
		config = MyConfig.LoadConfig(activity);
		density = config.density;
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
		ViewHolder_p holder = new ViewHolder_p();
		// A fresh tile is inflated on every call, and convertView is not reused.
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.options_item_brand, null);
		holder.imageView = (ImageView) convertView.findViewById(R.id.iv_image);
		holder.iv_image_yy = (ImageView) convertView.findViewById(R.id.iv_image_yy);
		holder.lin = (RelativeLayout) convertView.findViewById(R.id.lin_id);
		convertView.setTag(holder);

		if (position == 0) {
			holder.imageView
					.setImageDrawable(activity.getResources().getDrawable(R.drawable.quanbu_bg));
		
		} else {
			// Example: density 1.5 gives 150 for both sides, so the name passed to the loader ends
			// in "_150x150.jpg". With density 0 it ends in "_0x0.jpg".
			int widght = (int) (100 * density);
			int height = (int) (100*density);
			loader.DisplayImage(list.get(position).getLogo() + "_" + widght + "x"
					+ height + ".jpg", holder.imageView);
		}
		
		long id = config.brandId;
		if(id==list.get(position).getId()){
			holder.iv_image_yy.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE, unlike GONE, keeps the space the marker takes in the layout.
			holder.iv_image_yy.setVisibility(View.INVISIBLE);
		}
		
		// The brand is stored in the view's tag, and the click handler reads it from the tapped
		// view rather than from the captured position. Position 0 is still an ordinary StoreBack
		// and sends its own id.
		holder.imageView.setTag(list.get(position));
		holder.imageView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				StoreBack itmp = (StoreBack) v.getTag();
				Message msg = new Message();
				Bundle data = new Bundle();
				config.brandId = itmp.getId();
				MyConfig.SaveConfig(activity, config);
				data.putString("id", String.valueOf(itmp.getId()));
				data.putString("name",itmp.getName());
				msg.setData(data);
				msg.what = 5;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

}
