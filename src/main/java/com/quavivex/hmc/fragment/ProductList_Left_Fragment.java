/*
 * Shows a two-column grid of on-sale products for one type and title, fetched page by page from
 * the remote theme API on a background thread. The fragment keeps the fetched rows in mList, and
 * the DouAdapter renders them from that list. Pull-down refresh, the filter callback and first
 * display all reset the offset to zero and replace the list, while pull-up sets the offset to the
 * current list size and appends. Each response is passed to the handler, which stops both refresh
 * indicators, hides the loading dialog and, for the unfiltered first load, reports the type and
 * title to the app's listener manager.
 */
package com.quavivex.hmc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmessage.android.apic.back.ListFilterBack;
import com.handmessage.android.apic.back.OnSaleBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.activity.Activity_CommodityDetails;
import com.quavivex.hmc.activity.Activity_Productlist;
import com.quavivex.hmc.activity.R;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.http.DataServiceListener;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.listener.RightListener;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.CommonUtils;
import com.quavivex.hmc.tools.IntentUtil;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.GridviewForScrollView;
import com.quavivex.hmc.widget.LoadingDialog;
import com.quavivex.hmc.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes its type, title, id and Context through the constructor rather than arguments, which is
 * why the valid-fragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class ProductList_Left_Fragment extends BaseFragment implements
		DataServiceListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, RightListener {
	long typeId;
	String title;
	String type;
	PullToRefreshView mPullToRefreshView;// 刷新
	private GridviewForScrollView gridview;
	/**
	 * Holds every product row loaded so far; it is both the adapter's data source and the source
	 * of the next page offset.
	 */
	List<OnSaleBack> mList = new ArrayList<OnSaleBack>();
	LoadingDialog dialog = null;
	/**
	 * False means the next response replaces mList; true means it is appended.
	 */
	private boolean isloadMore = false;
	/**
	 * Paging offset sent to the API, with limit as the page size; a pull-up sets it to
	 * mList.size(), and every full reload resets it to 0.
	 */
	int start = 0;
	int limit = 10;
	private DouAdapter adapter;
	private ImageView showLeft;
	private Button showRight;
	/**
	 * Total count from the last response, shown next to the title as "title(total)".
	 */
	private int total;
	private TextView productlist_mdtext;
	private RelativeLayout rl_null;
	ImageLoader loader;
	ImageView image;
	/**
	 * Grid cell sizes in pixels computed once in the constructor; height is used for each item's
	 * frame layout, and imgwidght is used in the image URL suffix.
	 */
	int widght, height, imgwidght;
	private float density;// 像素密度
	private String device;
	/**
	 * Filter names and ids set by select(); they stay null until the right-side filter is used and
	 * are then sent with every later request.
	 */
	String filterCode, filterType, deviceCode;
	private float widthPixels;
	private float heightPixels;
	/**
	 * Cleared by select(), and nothing here sets it back, so after the first filter the handler
	 * stops calling updateMsg.
	 */
	boolean isup_Rightistener = true;
	ConfigEntity config;
	private Context mContext;
	/**
	 * Defaults that initTextSize replaces with sizes from AndroidUtil.getFontSize for this screen.
	 */
	protected int sp14 = 14;
	protected int sp16 = 16;
	protected int sp18 = 18;
	protected int sp20 = 20;
	protected int sp22 = 22;
	protected int sp24 = 24;
	protected int sp26 = 26;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				cancelDialog();
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				// Reports the current type, id and title to the listener manager, guarded against
				// a detached app or a missing manager.
				if (isup_Rightistener && getApp() != null
						&& getApp().getListenerManager() != null) {
					getApp().getListenerManager().updateMsg(type, typeId, title);
				}
				break;
			case 10:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				// The cast and toast are wrapped because msg.obj may not be a String and the
				// fragment may be detached.
				try {
					String result = (String) msg.obj;
					if (getActivity() != null) {
						Toast.makeText(getActivity(), result,
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Has no break, so it continues into default, which only breaks.
			case 3:
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
				cancelDialog();
				String result = (String) msg.obj;
				// An empty message shows no toast.
				if (!"".equals(result)) {
					ToastUtil.show(mContext, result);
				}
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Reads density and screen size from the saved config, then derives the cell sizes; the dialog
	 * and image loader are built here from the passed context.
	 */
	public ProductList_Left_Fragment(String title, String type, long typeId,
                                     Context context) {
		config = MyConfig.LoadConfig(context);
		loader = new ImageLoader(context);
		if (dialog == null) {
			dialog = new LoadingDialog(context, "请稍候...");
		}
		this.typeId = typeId;
		this.title = title;
		this.type = type;
		this.mContext = context;
		this.density = config.density;// 像素密度
		this.device = config.device;
		// Must come after mContext is assigned, since each size is computed from it.
		initTextSize();
		density = config.density;// 像素密度
		widthPixels = config.widthPixels;
		heightPixels = config.heightPixels;
		// Falls back to measuring the display only when the config has no size and the fragment is
		// attached to an activity that is not finishing.
		if ((widthPixels == 0 || heightPixels == 0) && getActivity() != null
				&& !getActivity().isFinishing()) {
			float dis[] = AndroidUtil.getDisplay(getActivity());
			widthPixels = dis[0];
			heightPixels = dis[1];
			density = dis[2];
		}

		// Example: width 1080, density 1 gives widght 540; with heightPixels exactly 1920, height
		// is 540 / 3 = 180, while with height 1280 it is 1280 / 4 = 320.
		widght = (int) (widthPixels * density / 2);
		if (heightPixels == 1920) {
			height = (int) (widthPixels * density / 2) / 3;
		} else {
			height = (int) (heightPixels * density) / 4;
		}
		// Half the screen width, so a width of 1080 requests images sized 540x540.
		imgwidght = (int) widthPixels / 2;
	}

	// 根据屏幕计算各字号
	private void initTextSize() {
		sp14 = AndroidUtil.getFontSize(mContext, 14);
		sp16 = AndroidUtil.getFontSize(mContext, 16);
		sp18 = AndroidUtil.getFontSize(mContext, 18);
		sp20 = AndroidUtil.getFontSize(mContext, 20);
		sp22 = AndroidUtil.getFontSize(mContext, 22);
		sp24 = AndroidUtil.getFontSize(mContext, 24);
		sp26 = AndroidUtil.getFontSize(mContext, 26);
	}

	/**
	 * Any exception from showing the dialog, for example once its window is gone, is silently
	 * ignored; cancelDialog below does the same on dismiss.
	 */
	public void showDialog() {
		try {
			if (dialog != null)
				dialog.show();
		} catch (Exception e) {
		}
	}

	public void cancelDialog() {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
		}
	}

	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The dialog stays up until a handler message or the no-network branch dismisses it.
		showDialog();
		View mView = inflater.inflate(R.layout.layout_mid, null);
		rl_null = (RelativeLayout) mView.findViewById(R.id.rl_null);
		showLeft = (ImageView) mView.findViewById(R.id.showLeft);
		showRight = (Button) mView.findViewById(R.id.showRight);
		mPullToRefreshView = (PullToRefreshView) mView
				.findViewById(R.id.mid_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.onFooterRefreshComplete(0);
		gridview = (GridviewForScrollView) mView
				.findViewById(R.id.mid_gridview);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		productlist_mdtext = (TextView) mView
				.findViewById(R.id.productlist_mdtext);
		productlist_mdtext.setTextSize(sp26);
		// The first page is requested before the adapter is attached; the adapter reads mList only
		// when the grid draws.
		if (NetWorkUtil.isNetworkAvailable(getActivity())) {
			searchProduct();
		} else {
			cancelDialog();
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		}
		adapter = new DouAdapter(getActivity());
		gridview.setAdapter(adapter);
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The clicked position indexes mList directly, passing that product's id and short
				// name to the details screen.
				Intent intent = new Intent(mContext, Activity_CommodityDetails.class);
				intent.putExtra("id", mList.get(position).getId());
				intent.putExtra("title", mList.get(position).getShortName());
				startActivity(intent);
			}
		});
		// Registers for right-side filter callbacks; onDestroy removes it again so the manager
		// drops this fragment.
		getApp().getListenerManager().addRightListener(this);
		productlist_mdtext.setText(title + "(" + total + ")");
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getApp() != null) {
			getApp().getListenerManager().removeRightListener(this);
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons cast the host to Activity_Productlist, so the fragment must be
				// hosted there.
				IntentUtil.exitMianActivity((Activity_Productlist) getActivity());
			}

		});
		showRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity_Productlist) getActivity()).showRight();
			}

		});
	}

	@Override
	public void select(String names, String classIds) {
		this.filterType = names;
		this.filterCode = classIds;
		cancelDialog();
		showDialog();
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			isloadMore = false;
			isup_Rightistener = false;
			start = 0;
			searchProduct();
		} else {
			cancelDialog();
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		}

	}

	// 查询可售产品列表
	private void searchProduct() {
		// The API call runs on a new thread, and each call uses the fields as they are when it
		// runs, so start and isloadMore must be set before calling.
		new Thread() {
			public void run() {
				ApiUtil.c.theme.onSaleList(device, type, typeId, filterType,
						filterCode, start, limit,
						new ApiCallBack<ListFilterBack<OnSaleBack>>() {

							@Override
							public Handler getHandler() {
								return handler;
							}

							@Override
							public void callback(
									ApiBack<ListFilterBack<OnSaleBack>> res) {
								ApiBackStatus s = res.getStatus();
								// Any status other than HTTP 200 sends what 10 with the status
								// message; a 200 response with a null body sends nothing.
								if (s.getHttpCode() == 200) {
									ListFilterBack<OnSaleBack> p = res
											.getBack();
									if (p != null) {
										total = p.getTotal();
										List<OnSaleBack> bProducts = p.getList();
										// A full reload clears the old rows here, once the new
										// page has arrived, so the grid keeps the old rows until
										// then.
										if (!isloadMore) {
											mList.clear();
										}
										for (int i = 0; i < bProducts.size(); i++) {
											// Each row is copied into a new OnSaleBack holding
											// only the fields the grid and details screen use.
											OnSaleBack mProduct = new OnSaleBack();
											mProduct.setId(bProducts.get(i)
													.getId());
											mProduct.setImage(bProducts.get(i)
													.getImage());
											mProduct.setOriginalPrice(bProducts
													.get(i).getOriginalPrice());
											mProduct.setSalePrice(bProducts
													.get(i).getSalePrice());
											mProduct.setShortName(bProducts
													.get(i).getShortName());
											mProduct.setFavorite(bProducts
													.get(i).getFavorite());
											mProduct.setBuyGiftInfo(bProducts
													.get(i).getBuyGiftInfo());
											mProduct.setHitCount(bProducts
													.get(i).getHitCount());
											mProduct.setUnit(bProducts.get(i)
													.getUnit());
											mProduct.setPhoto(bProducts.get(i)
													.getPhoto());
											mList.add(mProduct);
										}
										adapter.notifyDataSetChanged();
										cancelDialog();
										productlist_mdtext.setText(title + "("
												+ total + ")");
										// An empty result shows the empty-state layout and closes
										// the list screen one second later through IntentUtil.
										if (mList.size() != 0) {
											rl_null.setVisibility(View.GONE);
										} else {
											rl_null.setVisibility(View.VISIBLE);
											new Handler().postDelayed(
													new Runnable() {
														@Override
														public void run() {
															IntentUtil
															.exitMianActivity((Activity_Productlist) getActivity());
														}
													}, 1000);
										}
										// Signals success so the handler stops both refresh
										// indicators.
										Message mess = new Message();
										mess.what = 0;
										handler.sendMessage(mess);
									}
								} else {
									Message msg = new Message();
									msg.what = 10;
									msg.obj = s.getMessage();
									handler.sendMessage(msg);
								}
							}
						});
			}
		}.start();
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Stops the footer indicator at once, then starts the actual load 100 ms later.
		mPullToRefreshView.onFooterRefreshComplete();

		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					isloadMore = true;
					// Example: with 20 rows loaded, the request asks for rows from offset 20 with
					// limit 10, and the result is appended.
					start = mList.size();
					searchProduct();

				} else {
					cancelDialog();
					mPullToRefreshView.onFooterRefreshComplete();
					ToastUtil.show(getActivity(), R.string._CHECKNETWORK);
				}
			}
		}, 100);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.onHeaderRefreshComplete();

		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelDialog();
				showDialog();
				if (NetWorkUtil.isNetworkAvailable(getActivity())) {
					// Pull-down behaves like select() but keeps the current filter values.
					isloadMore = false;
					start = 0;
					searchProduct();
				} else {
					mPullToRefreshView.onHeaderRefreshComplete();
					cancelDialog();
					ToastUtil.show(getActivity(), R.string._CHECKNETWORK);
				}
			}
		}, 100);
	}

	/**
	 * Renders mList rows into grid cells, reusing each cell's holder through the view tag.
	 */
	class DouAdapter extends BaseAdapter {
		MyHodler viewHolder = null;
		LayoutInflater inflater;

		DouAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList == null ? null : mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position; clicks read the real product id from mList.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views and text sizes are set only when a cell is first inflated; recycled cells get
			// their holder back from the tag.
			if (convertView == null) {
				viewHolder = new MyHodler();
				convertView = inflater.inflate(R.layout.item_doodsmanger , null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_name.setTextSize(sp20);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				viewHolder.tv_price.setTextSize(sp24);
				viewHolder.tv_oldprice = (TextView) convertView
						.findViewById(R.id.tv_oldprice);
				viewHolder.tv_oldprice.setTextSize(sp18);
				viewHolder.img_logo = (ImageView) convertView
						.findViewById(R.id.img_logo);
				viewHolder.img_cuxiao = (ImageView) convertView
						.findViewById(R.id.img_cuxiao);
				viewHolder.framlayout = (FrameLayout) convertView
						.findViewById(R.id.framlayout);
				// Every cell's frame gets the constructor-computed height, so all rows are the
				// same height whatever the image.
				android.widget.LinearLayout.LayoutParams layout = new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
						height);
				viewHolder.framlayout.setLayoutParams(layout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyHodler) convertView.getTag();
			}
			OnSaleBack product = mList.get(position);
			// Empty name or sale price leaves the recycled cell's previous text in place.
			if (!"".equals(product.getShortName())) {
				viewHolder.tv_name.setText(product.getShortName());
			}
			// A non-empty original price also shows the promotion icon; an empty one clears the
			// text and hides the icon.
			if (!"".equals(product.getOriginalPrice())) {
				viewHolder.tv_oldprice.setText("￥" + product.getOriginalPrice());
				viewHolder.img_cuxiao.setVisibility(View.VISIBLE);
				CommonUtils.setTextSty(viewHolder.tv_oldprice);
			} else {
				viewHolder.tv_oldprice.setText("");
				viewHolder.img_cuxiao.setVisibility(View.GONE);
			}
			if (!"".equals(product.getSalePrice())) {
				viewHolder.tv_price.setText("￥" + product.getSalePrice());
			}
			// Example: image "abc" with imgwidght 540 loads "abc_540x540.jpg", with icon_base
			// shown until it arrives; a null or empty image shows base_image.
			if (!"".equals(product.getImage()) && product.getImage() != null) {
				viewHolder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_base));
				loader.DisplayImage(
						product.getImage() + "_" + imgwidght + "x" + imgwidght
								+ ".jpg", viewHolder.img_logo);
			} else {
				viewHolder.img_logo.setImageDrawable(getResources().getDrawable(
						R.drawable.base_image));
			}
			return convertView;
		}

		private class MyHodler {
			private TextView tv_name;
			private TextView tv_price;
			private TextView tv_oldprice;
			private ImageView img_cuxiao;
			private ImageView img_logo;
			private FrameLayout framlayout;
		}

	}

	/**
	 * Declares a page-selection callback; nothing in this class uses it.
	 */
	public interface MyPageChangeListener {
		void onPageSelected(int position);
	}

}
