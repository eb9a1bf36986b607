/*
 * Shows a paged, pull-to-refresh list of server messages for this device, lets the user swipe a
 * row open to delete it, and opens a detail screen when a row is tapped. Requests go through
 * ApiUtil with the device id. List and delete callbacks update the shared mlist and then post a
 * code to the hander field, whose switch dismisses dialogs, notifies the adapter and stops the
 * XListView indicators. The adapter reads mlist directly, so mlist should change only before one
 * of those notifications. Deleting reloads the first page, while load-more appends rows, using the
 * current list size as the offset.
 */
package com.quavivex.hmc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmessage.android.apic.back.MessageBack;
import com.handmessage.android.apic.back.common.ListBack;
import com.handmessage.android.apic.back.common.StatusBack;
import com.handmessage.android.apilib.ApiBack;
import com.handmessage.android.apilib.ApiBackStatus;
import com.handmessage.android.apilib.ApiCallBack;
import com.quavivex.hmc.bean.WXMessage;
import com.quavivex.hmc.config.ConfigEntity;
import com.quavivex.hmc.config.MyConfig;
import com.quavivex.hmc.imageloader.ImageLoader;
import com.quavivex.hmc.tools.AndroidUtil;
import com.quavivex.hmc.tools.ApiUtil;
import com.quavivex.hmc.tools.IntentUtil;
import com.quavivex.hmc.tools.NetWorkUtil;
import com.quavivex.hmc.tools.PrettyDateFormat;
import com.quavivex.hmc.tools.ToastUtil;
import com.quavivex.hmc.widget.LoadingDialog;
import com.quavivex.hmc.widget.MyDialog;
import com.quavivex.hmc.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Activty_MessageCenter extends Activity implements
		XListView.IXListViewListener {
	/* 消息中心 */
	private XListView mListView;
	// Loading spinner shown from onCreate and dismissed by each outcome of a list or delete
	// request.
	private LoadingDialog dialog;
	private RelativeLayout rl_null;
	private List<WXMessage> mlist;
	private Handler handler;
	// Delete confirmation dialog, kept so the successful-delete branch of hander can close it.
	private Dialog dialog1;
	private MessageCenterAdapter adapter;
	private String device;
	private float density;
	ConfigEntity config;
	private TextView message_coin;
	// Total returned with each list response; it is shown as "(n)" in message_coin and hidden when
	// zero, e.g. a total of 3 gives "(3)".
	private int noReadTotal;
	// Rows currently swiped open, keyed by message id; opening a row first closes and clears every
	// entry here, so after each open it holds only that row.
	HashMap<String, HorizontalScrollView> tempMap = new HashMap<String, HorizontalScrollView>();
	private Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagecenter);
		dialog = new LoadingDialog(this, "数据加载中...");
		dialog.show();
		handler = new Handler();
		activity = this;

		// Stored config values are preferred; an empty device id, or a zero density or width,
		// falls back to values read from the device.
		config = MyConfig.LoadConfig(this);
		device = config.device;
		if (null == device || "".equals(device)) {
			device = AndroidUtil.getDeviceId(this);
		}

		// density scales the avatar size requested in getView, and width sets the slow-swipe
		// threshold in the touch listener.
		density = config.density;
		if (0 == density) {
			density = AndroidUtil.getDisplay(this)[2];
		}
		width = (int) config.widthPixels;
		if (0 == width) {
			width = (int) AndroidUtil.getDisplay(this)[0];
		}

		mlist = new ArrayList<WXMessage>();
		init();
	}

	@Override
	protected void onResume() {
		// Reloads the first page each time the activity comes to the foreground, including the
		// first start, where init has already sent the same request.
		onRefresh();
		super.onResume();
	}

	private void init() {
		message_coin = (TextView) findViewById(R.id.message_coin);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntentUtil.exitMianActivity(activity);
			}
		});

		mListView = (XListView) findViewById(R.id.mListView);
		rl_null = (RelativeLayout) findViewById(R.id.rl_null);
		// The activity is its own XListView listener, so pulling down calls onRefresh and pulling
		// up calls onLoadMore.
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		if (NetWorkUtil.isNetworkAvailable(this)) {
			getPushMsgList(0, 15);
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}

		adapter = new MessageCenterAdapter(this);
		mListView.setAdapter(adapter);
	}

	int width;
	// Receives result codes from the API callbacks: 0 means list data is ready, 1 a delete
	// succeeded, 2 load-more failed, and 3 the server refused the delete. Every branch dismisses
	// the loading dialog.
	private Handler hander = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				// Stops the pull-to-refresh and load-more indicators that started this request.
				onLoad();
				break;
			case 1:
				dialog.dismiss();
				dialog1.dismiss();
				// A new adapter is set before reloading, which also resets the list position;
				// onRefresh then refills mlist from offset 0.
				adapter = new MessageCenterAdapter(Activty_MessageCenter.this);
				mListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				onRefresh();
				showdilogTishi("移出成功");
				break;
			case 2:

				dialog.dismiss();
				onLoad();
				ToastUtil.show(Activty_MessageCenter.this,
						R.string._CHECKNETWORK);
				break;
			case 3:
				dialog.dismiss();
				adapter.notifyDataSetChanged();
				onLoad();
				ToastUtil.show(Activty_MessageCenter.this, "无法删除");
				break;
			default:
				break;
			}
		};
	};

	// Marks a message as read on the server; the result is only printed, and no list state
	// changes.
	private void changePushMsgStatus(int mid) {
		ApiUtil.c.more.readMessage(device, mid,
				new ApiCallBack<StatusBack>() {

					@Override
					public Handler getHandler() {
						// Hands the library the Handler created on the main thread in onCreate.
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {

						ApiBackStatus apiBackStatus = response.getStatus();
						if (apiBackStatus.getHttpCode() == 200) {
							StatusBack back = response.getBack();
							// Only status 1 is reported; any other status or HTTP code is ignored.
							if (back.getStatus() == 1) {
								System.out.println("changePushMsgStatus : ok");
							}
						}

					}
				});
	}

	private void deletePushMsg(int mid) {
		ApiUtil.c.more.deleteMessage(device, mid,
				new ApiCallBack<StatusBack>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<StatusBack> response) {

						ApiBackStatus apiBackStatus = response.getStatus();
						if (apiBackStatus.getHttpCode() == 200) {
							StatusBack back = response.getBack();
							// Status 1 means the message was deleted and leads to code 1; any
							// other status gives code 3. A non-200 reply posts nothing, so the
							// confirmation dialog stays open.
							if (back.getStatus() == 1) {
								Message m = new Message();
								m.what = 1;
								hander.sendMessage(m);
							} else {
								Message m = new Message();
								m.what = 3;
								hander.sendMessage(m);
							}
						}

					}
				});
	}

	/* 消息列表 */
	private void getPushMsgList(int start, int limit) {
		// Replaces mlist with the page at start and limit; both callers ask for offset 0 and 15
		// rows.
		ApiUtil.c.more.listMessage(device, start, limit,
				new ApiCallBack<ListBack<MessageBack>>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<ListBack<MessageBack>> response) {
						ApiBackStatus apiBackStatus = response.getStatus();
						if (apiBackStatus.getHttpCode() == 200) {
							// Cleared only on HTTP 200, so a failed refresh keeps the previous
							// rows on screen.
							mlist.clear();

							ListBack<MessageBack> back = response.getBack();

							noReadTotal = back.getTotal();

							if (noReadTotal == 0) {
								message_coin.setVisibility(View.GONE);
							} else {
								message_coin.setText("(" + noReadTotal + ")");
								message_coin.setVisibility(View.VISIBLE);
							}

							List<MessageBack> list = back.getList();

							// An empty first page swaps the list for the empty-state layout; one with messages swaps it back.
							if (list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									WXMessage item = new WXMessage();
									item.setTitle(list.get(i).getTitle());
									// PrettyDateFormat turns the creation time into display text;
									// the same text is later sent as apartTime to the detail
									// screen.
									item.setTime(new PrettyDateFormat(
											"##", "yyyy-MM-dd").format(list
											.get(i).getCreateTime()));

									item.setContent(list.get(i).getContent());
									item.setId(String.valueOf(list.get(i)
											.getId()));
									item.setName(list.get(i).getSenderName());
									item.setRecipienName(list.get(i)
											.getSenderName());
									item.setUrl(list.get(i).getSenderImage());
									// A read status of 0 makes getView show the unread dot.
									item.setStatus(list.get(i).getReadStatus());
									mlist.add(item);
								}

								mListView.setVisibility(View.VISIBLE);
								rl_null.setVisibility(View.GONE);
								Message m = new Message();
								m.what = 0;
								hander.sendMessage(m);

							} else {
								dialog.dismiss();
								mListView.setVisibility(View.GONE);
								rl_null.setVisibility(View.VISIBLE);
							}
						} else {
							dialog.dismiss();
							onLoad();
							// Shows the server's status message in the self-closing tip dialog.
							showdilogTishi(response.getStatus().getMessage());
						}
					}
				});
	}

	// Appends the next page to mlist without clearing it; onLoadMore passes mlist.size() as start,
	// so after a first page of 15 rows the next request starts at 15.
	private void getPushMsgListMore(int start, int limit) {
		ApiUtil.c.more.listMessage(device, start, limit,
				new ApiCallBack<ListBack<MessageBack>>() {

					@Override
					public Handler getHandler() {
						return handler;
					}

					@Override
					public void callback(ApiBack<ListBack<MessageBack>> response) {
						ApiBackStatus apiBackStatus = response.getStatus();
						if (apiBackStatus.getHttpCode() == 200) {

							ListBack<MessageBack> back = response.getBack();
							List<MessageBack> list = back.getList();

							noReadTotal = back.getTotal();

							if (noReadTotal == 0) {
								message_coin.setVisibility(View.GONE);
							} else {
								message_coin.setText("(" + noReadTotal + ")");
								message_coin.setVisibility(View.VISIBLE);
							}

							// An empty page adds nothing, but code 0 is still posted so the
							// load-more indicator stops.
							for (int i = 0; i < list.size(); i++) {
								WXMessage item = new WXMessage();
								item.setTitle(list.get(i).getTitle());
								item.setTime(new PrettyDateFormat("##",
										"yyyy-MM-dd").format(list.get(i)
										.getCreateTime()));

								item.setContent(list.get(i).getContent());
								item.setId(String.valueOf(list.get(i).getId()));
								item.setName(list.get(i).getSenderName());
								item.setRecipienName(list.get(i)
										.getSenderName());
								item.setUrl(list.get(i).getSenderImage());
								item.setStatus(list.get(i).getReadStatus());
								mlist.add(item);
							}

							Message m = new Message();
							m.what = 0;
							hander.sendMessage(m);

						} else {
							// Code 2 stops the indicators and asks the user to check the network.
							Message m = new Message();
							m.what = 2;
							hander.sendMessage(m);
						}

					}

				});
	}

	// position is captured when the row's delete icon is clicked and is used to read the message
	// id from mlist when the user confirms.
	private void showDelPridilog(final int position) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (NetWorkUtil.isNetworkAvailable(Activty_MessageCenter.this)) {
							// Message ids are stored as strings in WXMessage and parsed back to
							// int for the API.
							deletePushMsg(Integer.valueOf(mlist.get(position)
									.getId()));
						}else{
							ToastUtil.show(Activty_MessageCenter.this, R.string._CHECKNETWORK);
						}

					}
				});
		dialog1 = customBuilder.createDel();
		dialog1.show();
	}

	@Override
	public void onRefresh() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			getPushMsgList(0, 15);
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}

	}

	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   hh:mm:ss");
		String date = sDateFormat.format(new Date());
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(date);
	}

	@Override
	public void onLoadMore() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// The offset equals the number of rows already held, e.g. 30 after two full pages.
			getPushMsgListMore(mlist.size(), 15);
		} else {
			ToastUtil.show(this, R.string._CHECKNETWORK);
		}
	}

	// Binds mlist to list rows. Each row's HorizontalScrollView is scrolled to its own width to
	// open the row and back to 0 to close it.
	class MessageCenterAdapter extends BaseAdapter {
		ImageLoader loader;
		private Context mContext;

		public MessageCenterAdapter(Context mContext) {
			this.loader = new ImageLoader(mContext);
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because rows are not keyed here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder vierHolder;
			if (convertView == null) {
				vierHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_message_listxml, null);
				vierHolder.blue_cion = (ImageView) convertView
						.findViewById(R.id.blue_cion);

				vierHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_icon);

				vierHolder.scrollView_message = (HorizontalScrollView) convertView
						.findViewById(R.id.scrollView_message);
				vierHolder.rl_headall = (RelativeLayout) convertView
						.findViewById(R.id.rl_headall);
				vierHolder.iv_del = (ImageView) convertView
						.findViewById(R.id.iv_del);
				vierHolder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				vierHolder.tv_msg = (TextView) convertView
						.findViewById(R.id.tv_msg);
				vierHolder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.setTag(vierHolder);

			} else {
				vierHolder = (ViewHolder) convertView.getTag();
				final ViewHolder holder = vierHolder;
				// A recycled view may still be scrolled open from its previous row, so it is
				// scrolled back to 0 before reuse.
				handler.post(new Runnable() {
					@Override
					public void run() {
						holder.scrollView_message.smoothScrollTo(0,
								holder.scrollView_message.getScrollY());
					}
				});
			}

			final WXMessage fp = mlist.get(position);

			vierHolder.tv_title.setText(fp.getTitle());
			// The second line shows the sender name, not the message content.
			vierHolder.tv_msg.setText(fp.getName());
			vierHolder.tv_time.setText(fp.getTime());
			if (fp.getStatus() == 0) {
				vierHolder.blue_cion.setVisibility(View.VISIBLE);
			} else {
				vierHolder.blue_cion.setVisibility(View.GONE);
			}

			// Avatars are requested at 55 dp, with the pixel size appended to the URL; e.g. a
			// density of 2.0 gives the suffix "_110x110.jpg".
			int widght = (int) (55 * density);
			int height = (int) (55 * density);
			if (!"".equals(fp.getUrl()) && fp.getUrl() != null) {
				loader.DisplayImage(fp.getUrl() + "_" + widght + "x" + height
						+ ".jpg", vierHolder.iv_head);
			}

			vierHolder.iv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showDelPridilog(position);
				}
			});

			/*
			 * 在触摸事件中，如果dx小于0，是向左滑动（或左方向滑动），大于0是向右滑动（或右方向滑动）
			 */
			final ViewHolder holder = vierHolder;
			vierHolder.scrollView_message
					.setOnTouchListener(new View.OnTouchListener() {
						// Set on the first MOVE event of a drag and reset on UP, so each gesture
						// is measured from where the finger started moving.
						private Float startX = null;
						private long startTime;

						// Closes every row recorded in tempMap, then opens this row and records
						// it; both steps are posted in order on the same handler, so the close
						// pass runs first.
						private void show() {
							handler.post(new Runnable() {
								public void run() {
									Iterator<Map.Entry<String, HorizontalScrollView>> iter = tempMap
											.entrySet().iterator();
									while (iter.hasNext()) {
										Map.Entry<String, HorizontalScrollView> entry = iter
												.next();
										Object val = entry.getValue();
										HorizontalScrollView temp = (HorizontalScrollView) val;
										temp.smoothScrollTo(0,
												holder.scrollView_message
														.getScrollY());
									}
									tempMap.clear();
								}
							});

							handler.post(new Runnable() {
								public void run() {
									holder.scrollView_message.smoothScrollTo(
											holder.scrollView_message
													.getWidth(),
											holder.scrollView_message
													.getScrollY());
									tempMap.put(fp.getId(),
											holder.scrollView_message);
								}
							});
						}

						// Scrolls this row back to 0, closing it; tempMap is left unchanged.
						private void display() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									holder.scrollView_message.smoothScrollTo(0,
											holder.scrollView_message
													.getScrollY());
								}
							});
						}

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								break;
							case MotionEvent.ACTION_MOVE:
								if (null == startX) {
									startX = event.getX();
									startTime = new Date().getTime();
								}
								break;
							case MotionEvent.ACTION_UP:
								// A gesture with no MOVE event leaves startX null, so dx is
								// measured from 0.
								float dx = event.getX()
										- (null == startX ? 0 : startX);
								startX = null;
								long dTime = new Date().getTime() - startTime;
								// Slow drags must cover a quarter of the screen width, e.g. 270 px
								// at a width of 1080. Drags shorter than a second need only 1 px,
								// so almost any quick flick decides the result.
								float checkDx = width / 4;
								if (dTime < 1000) {
									checkDx = 1;
								}
								// Rightward drags of at least checkDx close the row and shorter
								// ones open it; leftward drags of at least checkDx open it and
								// shorter ones close it. For example, a quick 5 px flick to the
								// left opens the row.
								if (dx >= 0) {
									if (dx >= checkDx) {
										display();
									} else {
										show();
									}
								} else {
									if (Math.abs(dx) >= checkDx) {
										show();
									} else {
										display();
									}
								}
								break;
							default:
								break;
							}
							// Returning false lets the scroll view handle the touch as well, so it
							// follows the finger before the snap.
							return false;
						}
					});

			vierHolder.rl_headall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The read call is sent before navigation and its result is not awaited; the
					// local row keeps its unread dot until the list reloads, e.g. in onResume.
					changePushMsgStatus(Integer.valueOf(mlist.get(position)
							.getId()));
					Intent intent = new Intent(mContext,
							Activity_MessageCenterDetail.class);
					intent.putExtra("name", mlist.get(position).getName());
					intent.putExtra("headImage", mlist.get(position).getUrl());
					intent.putExtra("content", mlist.get(position).getContent());
					intent.putExtra("apartTime", mlist.get(position).getTime());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	// Caches a row's child views in the view's tag so that getView skips findViewById on recycled
	// rows.
	private static class ViewHolder {
		private TextView tv_title, tv_msg, tv_time;
		private ImageView iv_del;
		private RelativeLayout rl_headall;
		private HorizontalScrollView scrollView_message;
		private ImageView iv_head;
		private ImageView blue_cion;

	}

	/*
	 * 提示框，1秒后自动关闭
	 */
	private void showdilogTishi(String context) {
		MyDialog.Builder customBuilder = new MyDialog.Builder(this);
		customBuilder.setMessage(context);
		final Dialog dialog4 = customBuilder.createDlalog_NoButton();
		dialog4.show();

		Handler handler2 = new Handler();
		handler2.postDelayed(new Runnable() {
			public void run() {
				dialog4.dismiss();
			}
		}, 1000);
	}

}
