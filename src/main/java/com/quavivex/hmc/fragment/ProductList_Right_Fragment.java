/*
 * Shows the filter panel of the product list. When the left side reports a new type, tab or query,
 * it fetches the filter groups on a worker thread and turns each group into a row whose shown
 * value starts as 全部. The handler stores those rows in the application-wide filters list and in
 * the static beifen, and they are re-read from the application after Activity_Shaixuan returns.
 * Chosen code and type ids gather in two lists. Reset clears them and refetches; confirm closes
 * the panel and then hands both lists, joined with semicolons, to the listener manager.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.FilterTypeResponse;
import com.handmessage.android.apic.model.FilterCode;
import com.handmessage.android.apic.model.FilterInfo;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.Activity_Productlist;
import com.quavivex.hmc.activity.Activity_Shaixuan;
import com.quavivex.hmc.activity.HmcApplication;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.bean.MyFilterCode;
import com.quavivex.hmc.bean.MyFilterInfo;
import com.quavivex.hmc.listener.LeftListener;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.ListViewForScrollView;
import com.quavivex.hmc.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @desciption : 产品列表页-第一级分类弹出-筛选界面
 */
@SuppressLint("ValidFragment")
public class ProductList_Right_Fragment extends BaseFragment implements
		View.OnClickListener,LeftListener  {
	private Context context;
	private View view;
	List<MyFilterInfo> filtersList;
	/**
	 * Static, so every instance shares it; it is pointed at each freshly built row list.
	 */
	static List<MyFilterInfo> beifen;
	RelativeLayout mid_layout, right_layout;// 底部确定、重置按钮
	ListViewForScrollView sx_listview;// 筛选条目列表
	View v_line;
	MyAdapter adapter;
	FilterTypeResponse back;
	/**
	 * Sent to the API and, as the "id" extra, to Activity_Shaixuan.
	 */
	long typeId = 0;
	long tabId;// 标签
	String query;// 关键字
	String type;// 类型
	String filterCode;// 筛选列表id，参数间用分号分割
	/**
	 * Entries arrive in pairs with filtertype_list from onActivityResult and are joined only on
	 * confirm.
	 */
	List<String> filterCode_list = new ArrayList<String>();// 筛选条目id集合
	List<String> filtertype_list = new ArrayList<String>();// 筛选条目typeid集合

	/**
	 * Field initializers run before this body, so dialog is still null here and is always created.
	 * The shared filters list is cleared, so reads from it give null until a response arrives.
	 */
	public ProductList_Right_Fragment(Context context) {
		this.context = context;
		if(dialog==null){
			dialog = new LoadingDialog(context,"请稍候...");
		}
		HmcApplication.getInstance().setFiltersList(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in view because onActivityCreated looks up every widget through it.
		view = inflater.inflate(R.layout.layout_leimu_right_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sx_listview = (ListViewForScrollView) view
				.findViewById(R.id.sx_listview);
		v_line = view.findViewById(R.id.v_line);
		// Stays hidden until a response has more than one filter group.
		v_line.setVisibility(View.GONE);
		mid_layout = (RelativeLayout) view.findViewById(R.id.mid_layout);
		mid_layout.setOnClickListener(this);
		right_layout = (RelativeLayout) view.findViewById(R.id.right_layout);
		right_layout.setOnClickListener(this);
		adapter = new MyAdapter(context);
		sx_listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		sx_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The fragment's typeId goes as "id" and the clicked row's own type id as
				// "typeId"; the position goes as "index".
				Intent intent = new Intent(context, Activity_Shaixuan.class);
				intent.putExtra("id", typeId);
				intent.putExtra("typeName", filtersList.get(position).getTypeName());
				intent.putExtra("query", query);
				intent.putExtra("tabId", tabId);
				intent.putExtra("index", position);
				intent.putExtra("type", type);
				intent.putExtra("typeId", filtersList.get(position).getTypeId());
				// Row 0 uses request code 1, which onActivityResult treats as replacing all
				// selections; other rows use code 0, which replaces one selection.
				if (position == 0) {
					intent.putExtra("isType", true);
					startActivityForResult(intent, 1);
				} else {
					intent.putExtra("isType", false);
					startActivityForResult(intent, 0);
				}

			}
		});

	}

	/**
	 * Only the menu of the page in front takes the left side's updates, and Activity_Shaixuan
	 * edits its rows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getApp().getListenerManager().addLeftListener(this);
		// Republishes this fragment's rows as the shared list each time it comes to the front;
		// this is null before the first load.
		HmcApplication.getInstance().setFiltersList(filtersList);
	}

	@Override
	public void onPause() {
		super.onPause();
		getApp().getListenerManager().removeLeftListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			String result;
			String filtertype;
			switch (requestCode) {
			case 0:
				if (data != null) {
					String remove_filterCode = data
							.getStringExtra("remove_filterCode");
					String remove_filtertype = data
							.getStringExtra("remove_filtertype");
					// A reported earlier choice first loses its first equal entry in each list,
					// then the new pair is appended. For example, codes [a, b] with remove b and
					// result c become [a, c].
					if (!"".equals(remove_filterCode)) {
						filterCode_list.remove(remove_filterCode);
						filtertype_list.remove(remove_filtertype);
					}
					result = data.getStringExtra("result");
					filterCode_list.add(result);
					filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
				}

				// Rows are taken from the application-wide list, not from this fragment's field,
				// before redrawing.
				filtersList = HmcApplication.getInstance().getFiltersList();
				adapter.notifyDataSetChanged();
				break;
			case 1:
				if (data != null) {
					// A choice from the first row discards all earlier selections, leaving exactly
					// one pair.
					filterCode_list.clear();
					filtertype_list.clear();
					filtertype = data.getStringExtra("filtertype");
					filtertype_list.add(filtertype);
					result = data.getStringExtra("result");
					filterCode_list.add(result);
				}

				filtersList = HmcApplication.getInstance().getFiltersList();
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 点击监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mid_layout:// 重置选项
			// Fast double clicks are ignored.
			if (!CommonUtils.isFastDoubleClick()) {
				filterCode_list.clear();
				filtertype_list.clear();
				// Dismisses any open dialog before showing it again; the handler dismisses it when
				// the response arrives.
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					update();
				} else {
					cancelDialog();
					ToastUtil.show(context, R.string.network_error);
				}
			}

			break;
		case R.id.right_layout:// 确定
			if (!CommonUtils.isFastDoubleClick()) {
				// Closes the panel first; 500 ms later the joined lists, as they stand then, are
				// passed to select.
				getActivity().onBackPressed();
				right_layout.postDelayed(new Runnable() {

					@Override
					public void run() {
						getApp().getListenerManager().select(
								getFilterType(filtertype_list),
								getfilterCode(filterCode_list));
					}
				}, 500);
			}
			break;

		default:
			break;

		}
	}

	@Override
	public void updateMsg(String type, long typeId, String query) {
		this.type = type;
		this.query = query;
		this.typeId = typeId;
		// Any exception dismisses the dialog and is only printed.
		try {
			// With no activity attached nothing is fetched, but the stored type, query and typeId
			// are kept for the next call.
			if (getActivity() != null) {
				if (NetWorkUtil.isNetworkAvailable(context)) {
					update();
				} else {
					cancelDialog();
					ToastUtil.show(context, R.string.network_error);
				}
			}

		} catch (Exception e) {
			cancelDialog();
			e.printStackTrace();
		}
	}

	/**
	 * 将选中的filterCode拼接好通知显示给前台
	 */
	private String getfilterCode(List<String> list) {
		// Joins entries with ";" and no trailing separator: [a, b, c] gives "a;b;c". A null or
		// empty list gives "".
		String str = "";
		if (list != null && list.size() != 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					buf.append(list.get(i));
				} else {
					buf.append(list.get(i) + ";");
				}
			}
			str = buf.toString();
		}

		return str;
	}

	/**
	 * 将选中的filterType拼接好通知显示给前台
	 */
	private String getFilterType(List<String> list) {
		// The same joining as getfilterCode, applied to the type ids.
		String str = "";
		if (list != null && list.size() != 0) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					buf.append(list.get(i));
				} else {
					buf.append(list.get(i) + ";");
				}
			}
			str = buf.toString();
		}

		return str;
	}

	private void update() {
		// The request runs on a new thread. On HTTP 200 the body goes into back and message 0 is
		// sent; any other code sends message 1 carrying the status message.
		new Thread() {
			@Override
			public void run() {
				ApiUtil.c.theme.categoryFilterList(type, typeId, query, tabId,
						filterCode,
						new ApiCallBack<FilterTypeResponse>() {

							@Override
							public Handler getHandler() {
								return null;
							}

							@Override
							public void callback(
									ApiBack<FilterTypeResponse> back) {
								if (back.getStatus().getHttpCode() == 200) {
									// Written on the worker thread before the message is sent, and
									// read by the handler in case 0.
									ProductList_Right_Fragment.this.back = back
											.getBack();
									Message msg = new Message();
									msg.what = 0;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = back.getStatus().getMessage();
									handler.sendMessage(msg);
								}

							}
						});

			}
		}.start();
	}

	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelDialog();
				List<FilterInfo> flist = back.getFilters();
				// Line visibility is decided from the rows of this response.
				if (flist != null && flist.size() > 1) {
					v_line.setVisibility(View.VISIBLE);
				} else {
					v_line.setVisibility(View.GONE);
				}
				// A new list is built on every response, so earlier row values are replaced, not
				// merged.
				filtersList = new ArrayList<MyFilterInfo>();
				for (int i = 0; i < flist.size(); i++) {// 一级分类
					MyFilterInfo info = new MyFilterInfo();
					info.setTypeId(flist.get(i).getTypeId());
					info.setTypeName(flist.get(i).getTypeName());
					// Each row starts showing 全部 with id "0".
					info.setName("全部");
					info.setId("0");
					List<FilterCode> list = flist.get(i).getList();
					List<MyFilterCode> codelist = new ArrayList<MyFilterCode>();
					for (int j = 0; j < list.size(); j++) {// 二级分类单选的设置变换stats
						MyFilterCode in = new MyFilterCode();
						in.setCodeId(list.get(j).getCodeId());
						in.setCodeName(list.get(j).getCodeName());
						// Only the first code of each group is marked with stats 1. For example,
						// codes [x, y, z] get 1, 0, 0.
						if (j == 0) {
							in.setStats(1);
						} else {
							in.setStats(0);
						}
						codelist.add(in);
					}
					info.setCodelist(codelist);
					filtersList.add(info);
				}
				// Shared both application-wide and through beifen, so both point at the same list
				// object.
				HmcApplication.getInstance().setFiltersList(filtersList);
				beifen = filtersList;
				adapter.notifyDataSetChanged();
				break;
			case 1:
				cancelDialog();
				try {
					String str = (String) msg.obj;
					if (getActivity() != null) {
						// An empty message shows no toast.
						if (!"".equals(str)) {
							ToastUtil.show(getActivity(), str);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	private class MyAdapter extends BaseAdapter {

		LayoutInflater inflater;
		MyHoledr holder;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// With no rows loaded yet the list shows nothing rather than failing.
			return filtersList == null ? 0 : filtersList.size();
		}

		@Override
		public Object getItem(int position) {
			return filtersList == null ? null : filtersList.get(position);

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder stored in the tag of recycled rows, so views are looked up only
			// when a row is first inflated.
			if (convertView == null) {
				holder = new MyHoledr();
				convertView = inflater.inflate(R.layout.item_right_shaixuan,
						null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_type = (TextView) convertView
						.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			} else {
				holder = (MyHoledr) convertView.getTag();
			}
			holder.tv_type.setText(filtersList.get(position).getTypeName());
			holder.tv_name.setText(filtersList.get(position).getName());
			return convertView;
		}

		private class MyHoledr {
			TextView tv_name, tv_type;
		}

	}

	/**
	 * Set in the constructor; showDialog and cancelDialog skip it while it is null.
	 */
	LoadingDialog dialog = null;

	public void showDialog() {
		// Exceptions from show are swallowed, so a failed show changes nothing.
		try{
			if (dialog != null) {
				dialog.show();
			}
		}catch(Exception e){
			
		}
	}

	public void cancelDialog() {
		// Exceptions from dismiss are swallowed, as in showDialog.
		try{
			if(dialog != null){
				dialog.dismiss();
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Required by LeftListener; this fragment ignores this update.
	 */
	@Override
	public void updateMsg(long id, List<MyFilterInfo> list) {

	}

	@Override
	public void updateMsg(long id, long tabId, String query) {
		// Only tabId is stored here; the fetch reuses the type from the last three-argument call.
		this.tabId = tabId;
		updateMsg(type, id, query);
	}

	@Override
	public void updateMsg(long id, long tabId, String query, String type) {

	}

}
