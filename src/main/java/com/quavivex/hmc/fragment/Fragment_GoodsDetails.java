/*
 * Lists the stores handed in through the constructor, one row each with name, distance and two
 * icons. The call icon dials the store's phone directly, or shows a short buttonless dialog when
 * no number is given. The address icon opens Activity_Route with the store's coordinates when a
 * network is available, and shows a toast otherwise. The view is inflated in onCreateView, and the
 * list is bound to ShopAdapter in onActivityCreated.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmessage.android.apic.back.OnSaleDistrictStoreListBack;
import com.quavivex.hmc.activity.Activity_Route;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.widget.ListViewForScrollView;
import com.quavivex.hmc.widget.MyDialog;

import java.util.List;

/**
 * Suppresses lint's check against a fragment constructor with arguments; the store list reaches
 * the fragment through that constructor, not through fragment arguments.
 */
@SuppressLint("ValidFragment")
public class Fragment_GoodsDetails extends Fragment{

	View mView;
	ListViewForScrollView shop_list;
	List<OnSaleDistrictStoreListBack> backlist;
	ShopAdapter sAdapter;
	public static Fragment_GoodsDetails newInstance(List<OnSaleDistrictStoreListBack> backlist) {
		
		Fragment_GoodsDetails fragment = new Fragment_GoodsDetails(backlist);
		return fragment;
	}
	
	public Fragment_GoodsDetails(List<OnSaleDistrictStoreListBack> backlist){
		this.backlist=backlist;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.item_goodsdetails, null);
		return mView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here, after onCreateView has set mView; the adapter gets the
		// activity as context for inflation, dialogs and intents.
		shop_list=(ListViewForScrollView)mView.findViewById(R.id.shop_list);
		shop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		sAdapter=new ShopAdapter(getActivity(),backlist);
		shop_list.setAdapter(sAdapter);
	}
	
	private void showdilogTishi1(String context, final Context mContext){
		MyDialog.Builder customBuilder = new MyDialog.Builder(
				mContext);
		customBuilder.setMessage(context);
		final Dialog dialog4 = customBuilder.createDlalog_NoButton();
		dialog4.show();
		// The Handler is tied to the calling thread's looper, the UI thread for these click paths,
		// and dismisses the dialog 1000 ms after it is shown.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				dialog4.dismiss();
			}

		}, 1000);
	}
	
	class ShopAdapter extends BaseAdapter{
		LayoutInflater inflater;
		List<OnSaleDistrictStoreListBack> list; 
		MyHolder holder;
		Context mcontext;
		ShopAdapter(Context context,List<OnSaleDistrictStoreListBack> list){
			this.list=list;
			mcontext=context;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows.
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return list==null?null:list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag; only a new row is inflated and
			// has its four child views looked up.
			if (convertView == null) {
				
				holder = new MyHolder();
				convertView = inflater.inflate(R.layout.item_goods, null);
				holder.distance=(TextView)convertView.findViewById(R.id.distance);
				holder.shopname=(TextView)convertView.findViewById(R.id.shopname);
				holder.img_addr=(ImageView)convertView.findViewById(R.id.img_addr);
				holder.img_call=(ImageView)convertView.findViewById(R.id.img_call);
				convertView.setTag(holder);
			}else{
				holder = (MyHolder) convertView.getTag();
			}
			final OnSaleDistrictStoreListBack info = list.get(position);
			if(!"".equals(info.getName())){
				holder.shopname.setText(info.getName());
			}
			// An empty distance string is replaced by the fixed text "99+km".
			if(!"".equals(info.getDistance())){
				holder.distance.setText(info.getDistance());
			}else {
				holder.distance.setText("99+km");
			}

			// Each icon carries its row's store as a tag, and the listener reads it back from the
			// clicked view, so a recycled row acts on the store it is now showing.
			holder.img_call.setTag(info);
			holder.img_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnSaleDistrictStoreListBack tmpe=(OnSaleDistrictStoreListBack)v.getTag();
					if("".equals(tmpe.getPhone())){
						showdilogTishi1("该商家没有留联系电话", mcontext);
					}else {
						Intent intent = new Intent();
						// ACTION_CALL places the call at once rather than opening the dialer; a
						// phone of "12345" becomes tel:12345.
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + tmpe.getPhone()));
						startActivity(intent);
					}
				}
			});
			
			holder.img_addr.setTag(info);
			holder.img_addr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The network is checked at click time; the coordinates go to Activity_Route
					// as the extras tolatitude and tolongitude.
					if (NetWorkUtil.isNetworkAvailable(mcontext)) {
						OnSaleDistrictStoreListBack tmpe=(OnSaleDistrictStoreListBack)v.getTag();
						Intent intent = new Intent(mcontext, Activity_Route.class);
						intent.putExtra("tolatitude",  tmpe.getLat());
						intent.putExtra("tolongitude", tmpe.getLon());
						startActivity(intent);
					} else {
						Toast.makeText(mcontext, R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			return convertView;
		}
		class MyHolder{
			TextView distance;
			TextView shopname;
			ImageView img_addr;
			ImageView img_call;
		}
	}

}
