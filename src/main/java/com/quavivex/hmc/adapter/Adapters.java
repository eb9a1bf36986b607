/*
 * Binds a caller-owned list of string maps to option rows and tints the row whose "id" equals the
 * stored OOclassId green and the others gray. A tap writes that row's id into this adapter's
 * ConfigEntity copy and saves the copy through MyConfig. It then posts a message with what 3 and
 * the id to the given handler.
 */
package com.quavivex.hmc.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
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
public class Adapters extends BaseAdapter{

	private ArrayList<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>() ;
	private Activity activity = null;
	private Handler handler;
	/**
	 * Loaded once in the constructor. getView compares rows against it, and each tap changes it
	 * and saves it, so later taps see the earlier ones.
	 */
	ConfigEntity config  ;

	public Adapters(Activity activity,Handler handler,ArrayList<HashMap<String,String>> list){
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
		ViewHolderss holder = new ViewHolderss(); 
		// Every call inflates a fresh row and ignores convertView, so no state carries over from a
		// previously shown row.
		convertView = LayoutInflater.from(activity).inflate(R.layout.options_item, null);
		holder.textView = (TextView) convertView.findViewById(R.id.item_text); 
		holder.imageView = (ImageView) convertView.findViewById(R.id.item_image);
		holder.lin = (FrameLayout) convertView.findViewById(R.id.lin_id); 
		convertView.setTag(holder);

		// Each row map needs both "name" and "id" entries, since toString is called on both
		// values.
		holder.textView.setText(list.get(position).get("name").toString());
		String id = config.OOclassId;
		if(id.equals(list.get(position).get("id").toString())){
			Resources resource = activity.getBaseContext().getResources();   
			ColorStateList csl=resource.getColorStateList(R.color.green);    
			if(csl!=null){   
				holder.textView.setTextColor(csl);    
			}
			// The image is hidden in both branches, so only the text color marks the selected row.
			holder.imageView.setVisibility(View.GONE);
		}else{
			Resources resource = activity.getBaseContext().getResources();   
			ColorStateList csl=resource.getColorStateList(R.color.gray);    
			if(csl!=null){   
				holder.textView.setTextColor(csl);    
			}
			holder.imageView.setVisibility(View.GONE);
		}

		holder.lin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Message msg = new Message();
				Bundle data = new Bundle();
				// SaveConfig writes every field of this copy, so values that other code saved
				// after the constructor ran are written back as they were loaded here.
				config.OOclassId = list.get(position).get("id");
				MyConfig.SaveConfig(activity, config);
				data.putString("id", list.get(position).get("id"));
				msg.setData(data);
				msg.what = 3;
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

}
