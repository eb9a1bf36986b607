/*
 * Shows product search results for one keyword as a grid, with pull-to-refresh paging and optional
 * filters. The constructor loads screen metrics and font sizes, and onCreateView wires the views
 * and starts the first request. searchOnSale calls the search API on a new thread, and its
 * callback posts message 1 (success) or 3 (failure) to `handler`. On success the handler runs
 * setData, which appends the latest page to mList and refreshes the adapter. A footer pull asks
 * for the next page at offset mList.size(); a header pull or a filter pick via select() sets
 * isloadMore to false and restarts at 0, so the callback clears mList first.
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
import com.quavivex.hmc.activity.Activity_Search_Productlist;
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
 * 搜索，商品列表
 */
@SuppressLint("ValidFragment")
public class Search_Productlist_Left_Pragment extends BaseFragment implements DataServiceListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, RightListener {
    /**
     * Reads mList directly, so every change to mList must be followed by a notify call on this
     * adapter.
     */
    private DouAdapter adapter;
    /**
     * Holds only the most recent page from the server; setData copies it into mList.
     */
    List<OnSaleBack> backList;
    private Context mContext;
    private GridviewForScrollView gridview;
    PullToRefreshView mPullToRefreshView;
    /**
     * All items shown so far; the adapter and the item click handler both index it by grid
     * position.
     */
    List<OnSaleBack> mList = new ArrayList<OnSaleBack>();
    /**
     * Page size sent with each request; the next page's offset is mList.size(), not a page number.
     */
    int limit = 10;
    /**
     * Total match count reported by the server, shown in the title as "keyword(total)".
     */
    private int total;
    /**
     * False means the next successful response replaces mList; true means it is appended. Header
     * refresh and select() set it false, footer refresh sets it true.
     */
    private boolean isloadMore = false;
    private TextView tv_title;
    LoadingDialog dialog = null;
    /**
     * Together with filterCode, sent on every request; both stay null until select() assigns them.
     */
    String filterType;
    String filterCode;
    /**
     * While true, each successful load reports the keyword via updateMsg(0, 0, keyword); select()
     * turns it off and nothing turns it back on.
     */
    boolean isup_Rightistener = true;

    /**
     * Defaults only; initTextSize replaces them in the constructor with values from
     * AndroidUtil.getFontSize.
     */
    protected int sp14 = 14;
    protected int sp16 = 16;
    protected int sp18 = 18;
    protected int sp20 = 20;
    protected int sp22 = 22;
    protected int sp24 = 24;
    protected int sp26 = 26;

    public interface MyPageChangeListener {
        public void onPageSelected(int position);
    }

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * Takes the keyword and context as arguments instead of a Bundle, which is why ValidFragment
     * lint is suppressed. Display values come from MyConfig; the getDisplay fallback runs only
     * when both an activity is attached and a stored dimension is zero.
     */
    public Search_Productlist_Left_Pragment(String word, Context c) {
        this.keyword = word;
        mContext = c;
        config = MyConfig.LoadConfig(c);
        loader = new ImageLoader(c);
        density = config.density;
        if (dialog == null) {
            dialog = new LoadingDialog(c, "请稍候...");
        }

        density = config.density;
        widthPixels = config.widthPixels;
        heightPixels = config.heightPixels;
        if (widthPixels == 0 || heightPixels == 0) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                float[] dis = AndroidUtil.getDisplay(getActivity());
                widthPixels = dis[0];
                heightPixels = dis[1];
                density = dis[2];
            }
        }
        widght = (int) ((widthPixels * density) / 2);

        // Item frame height: on a 1920-high screen it is a third of half the scaled width, e.g.
        // 1080 × 3 / 2 = 1620, then 1620 / 3 = 540; otherwise a quarter of the scaled height, e.g.
        // 1280 × 2 / 4 = 640.
        if (heightPixels == 1920) {
            height = ((int) ((widthPixels * density) / 2)) / 3;

        } else {
            height = ((int) (heightPixels * density)) / 4;

        }
        // Half the screen width in pixels, used as the requested image size, e.g. 1080 gives 540
        // and a "_540x540.jpg" suffix.
        imgwidght = ((int) (widthPixels)) / 2;

        initTextSize();
    }

    /**
     * Must run after mContext is set, since every size is computed from it.
     */
    private void initTextSize() {
        sp14 = AndroidUtil.getFontSize(mContext, 14);
        sp16 = AndroidUtil.getFontSize(mContext, 16);
        sp18 = AndroidUtil.getFontSize(mContext, 18);
        sp20 = AndroidUtil.getFontSize(mContext, 20);
        sp22 = AndroidUtil.getFontSize(mContext, 22);
        sp24 = AndroidUtil.getFontSize(mContext, 24);
        sp26 = AndroidUtil.getFontSize(mContext, 26);
    }

    private ImageLoader loader;
    private ImageView showLeft;
    private Button showRight;
    private RelativeLayout rl_null;

    /**
     * Exceptions from showing the dialog are swallowed so a dialog error cannot interrupt a load.
     */
    public void showDialog() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Paired with showDialog; any exception on dismiss is ignored.
     */
    public void cancelDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.layout_mid, null);
        rl_null = (RelativeLayout) mView.findViewById(R.id.rl_null);
        showLeft = (ImageView) mView.findViewById(R.id.showLeft);
        showRight = (Button) mView.findViewById(R.id.showRight);
        mPullToRefreshView = (PullToRefreshView) mView.findViewById(R.id.mid_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // The footer is marked complete before any data is loaded.
        mPullToRefreshView.onFooterRefreshComplete(0);
        gridview = (GridviewForScrollView) mView.findViewById(R.id.mid_gridview);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        tv_title = (TextView) mView.findViewById(R.id.productlist_mdtext);
        tv_title.setTextSize(sp26);

        // Registers for right-panel filter picks, which arrive in select(); onDestroy removes this
        // registration.
        getApp().getListenerManager().addRightListener(this);
        showDialog();
        if (NetWorkUtil.isNetworkAvailable(getActivity())) {
            // First page at offset 0; the dialog shown above is dismissed by the handler when the
            // response arrives.
            searchOnSale(0);
        } else {
            cancelDialog();
            if (getActivity() != null && !getActivity().isFinishing()) {
                ToastUtil.show(getActivity(), R.string._CHECKNETWORK);
            }
        }

        // Created after the request starts; setData calls notifyDataSetInvalidated on it when the
        // response is handled.
        adapter = new DouAdapter(getActivity());
        gridview.setAdapter(adapter);
        // 设置item为透明色
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the id and short name of the item at the clicked
                // position in mList.
                Intent intent = new Intent(mContext, Activity_CommodityDetails.class);
                intent.putExtra("id", mList.get(position).getId());
                intent.putExtra("title", mList.get(position).getShortName());
                startActivity(intent);
            }

        });
        // Shows the current total, which stays 0 until a response arrives.
        tv_title.setText(keyword + "(" + total + ")");
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreateView, so a destroyed fragment no longer
        // receives select() calls.
        if (getApp() != null) {
            getApp().getListenerManager().removeRightListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both click handlers cast the host to Activity_Search_Productlist, so this fragment only
        // works inside that activity.
        showLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.exitMianActivity((Activity_Search_Productlist) getActivity());
            }
        });

        showRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity_Search_Productlist) getActivity()).showRight();
            }
        });

    }

    /**
     * start is the item offset. The request runs on a new thread, and getHandler hands `handler`
     * to the callback. A 200 response with a body stores total and backList and sends message 1.
     * Any other status, or a 200 without a body, sends 3 with the status message.
     */
    private void searchOnSale(final int start) {
        new Thread() {

            @Override
            public void run() {
                ApiUtil.c.theme.searchOnSale(keyword, start, limit, filterType, filterCode, new ApiCallBack<ListFilterBack<OnSaleBack>>() {

                    @Override
                    public Handler getHandler() {
                        return handler;
                    }

                    @Override
                    public void callback(ApiBack<ListFilterBack<OnSaleBack>> response) {
                        ApiBackStatus status = response.getStatus();
                        if (status.getHttpCode() == 200 && response.getBack() != null) {
                            ListFilterBack<OnSaleBack> back = response.getBack();
                            if (back != null) {
                                total = back.getTotal();
                                backList = back.getList();
                                // Clearing here and appending in setData is what makes a fresh
                                // search replace the list instead of growing it.
                                if (!isloadMore) {
                                    mList.clear();
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);

                            }
                        } else {
                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = status.getMessage();
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Copies each field of every backList item into a new OnSaleBack appended to mList, e.g. 10
     * items plus a page of 10 gives 20, so the next footer offset is 20.
     */
    private void setData() {
        if (backList != null && backList.size() > 0) {
            for (int i = 0; i < backList.size(); i++) {
                OnSaleBack bProduct = new OnSaleBack();
                bProduct.setId(Long.valueOf(backList.get(i).getId()));
                bProduct.setImage(backList.get(i).getImage());
                bProduct.setOriginalPrice(backList.get(i).getOriginalPrice());
                bProduct.setSalePrice(backList.get(i).getSalePrice());
                bProduct.setShortName(backList.get(i).getShortName());
                bProduct.setFavorite(backList.get(i).getFavorite());
                bProduct.setBuyGiftInfo(backList.get(i).getBuyGiftInfo());
                bProduct.setHitCount(backList.get(i).getHitCount());
                bProduct.setUnit(backList.get(i).getUnit());
                bProduct.setPhoto(backList.get(i).getPhoto());
                mList.add(bProduct);
            }
        }

        // Redraws the grid from mList and updates the title with the latest total.
        adapter.notifyDataSetInvalidated();
        tv_title.setText(keyword + "(" + total + ")");
        // Leaves the screen only when the whole list is empty. An empty later page appended to
        // existing items keeps mList non-empty, so the screen stays.
        if (mList.size() != 0) {
            rl_null.setVisibility(View.GONE);
        } else {
            rl_null.setVisibility(View.VISIBLE);
            // Shows the empty layout for one second, then leaves via exitMianActivity.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    IntentUtil.exitMianActivity((Activity_Search_Productlist) getActivity());
                }
            }, 1000);

        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {

        // Runs 100 ms after the pull. The dialog is dismissed before it is shown again, so a
        // dialog still open from an earlier request is replaced.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                cancelDialog();
                showDialog();
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    isloadMore = true;
                    // Next page starts right after the items already shown.
                    searchOnSale(mList.size());

                } else {
                    // Without a network the footer is released here, because no response will
                    // arrive to release it.
                    mPullToRefreshView.onFooterRefreshComplete();
                    cancelDialog();
                    ToastUtil.show(getActivity(), R.string._CHECKNETWORK);
                }
            }
        }, 100);

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                cancelDialog();
                showDialog();
                if (NetWorkUtil.isNetworkAvailable(getActivity())) {
                    isloadMore = false;
                    // Reloads from the first page; the callback clears mList because isloadMore is
                    // now false.
                    searchOnSale(0);
                } else {
                    mPullToRefreshView.onHeaderRefreshComplete();
                    cancelDialog();
                    ToastUtil.show(getActivity(), R.string._CHECKNETWORK);
                }
            }
        }, 100);

    }

    ConfigEntity config;
    /**
     * Every case releases both refresh indicators and the dialog. Code 1 renders data, 3 shows the
     * server message unless it is empty, and 10 shows msg.obj as a toast; searchOnSale sends only
     * 1 and 3.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    setData();
                    // Skipped once a filter has been applied through select().
                    if (isup_Rightistener && getApp() != null && getApp().getListenerManager() != null) {
                        getApp().getListenerManager().updateMsg(0, 0, keyword);
                    }
                    cancelDialog();
                    break;
                case 3:
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    cancelDialog();
                    String str = (String) msg.obj;
                    if (!"".equals(str) && getActivity() != null && !getActivity().isFinishing()) {
                        ToastUtil.show(getActivity(), str);
                    }
                    break;
                case 10:
                    mPullToRefreshView.onHeaderRefreshComplete();
                    mPullToRefreshView.onFooterRefreshComplete();
                    cancelDialog();
                    try {
                        str = (String) msg.obj;
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ToastUtil.show(getActivity(), str);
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
    private float density;
    private float widthPixels;
    private float heightPixels;
    /**
     * widght is set in the constructor, and height sizes each item's image frame.
     */
    int widght;
    int height;
    int imgwidght;
    /**
     * Replaced with new params for each newly inflated item view.
     */
    LinearLayout.LayoutParams layout;

    // 搜索适配器
    class DouAdapter extends BaseAdapter {
        LayoutInflater inflater;
        MyHodler viewHolder = null;

        DouAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // mList is created with the field and never reassigned, so the null checks here only
            // guard the empty case.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item id is just the position; clicks use the position to index mList.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only new views get lookups, text sizes and the frame height; recycled views reuse
            // the holder from their tag.
            if (convertView == null) {
                viewHolder = new MyHodler();
                convertView = inflater.inflate(R.layout.item_doodsmanger, null);

                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_name.setTextSize(sp20);
                viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                viewHolder.tv_price.setTextSize(sp24);
                viewHolder.tv_oldprice = (TextView) convertView.findViewById(R.id.tv_oldprice);
                viewHolder.tv_oldprice.setTextSize(sp18);
                viewHolder.img_logo = (ImageView) convertView.findViewById(R.id.img_logo);
                viewHolder.img_cuxiao = (ImageView) convertView.findViewById(R.id.img_cuxiao);
                viewHolder.framlayout = (FrameLayout) convertView.findViewById(R.id.framlayout);
                layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                viewHolder.framlayout.setLayoutParams(layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyHodler) convertView.getTag();
            }
            OnSaleBack back = mList.get(position);
            if (!"".equals(back.getShortName())) {
                viewHolder.tv_name.setText(back.getShortName());
            }
            // A non-empty original price shows the promotion icon and styles the old price with
            // CommonUtils.setTextSty. An empty one clears the text and hides the icon, so a
            // recycled view shows neither.
            if (!"".equals(back.getOriginalPrice())) {
                viewHolder.tv_oldprice.setText("￥" + back.getOriginalPrice());
                viewHolder.img_cuxiao.setVisibility(View.VISIBLE);
                CommonUtils.setTextSty(viewHolder.tv_oldprice);

            } else {
                viewHolder.tv_oldprice.setText("");
                viewHolder.img_cuxiao.setVisibility(View.GONE);

            }
            if (!"".equals(back.getSalePrice())) {

                viewHolder.tv_price.setText("￥" + back.getSalePrice());
            }
            // Sets the icon_base placeholder first so a recycled view does not keep its previous
            // picture while the loader fetches the sized image URL, e.g. image + "_540x540.jpg".
            if (!"".equals(back.getImage()) && back.getImage() != null) {
                viewHolder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.icon_base));
                loader.DisplayImage(back.getImage() + "_" + imgwidght + "x" + imgwidght + ".jpg", viewHolder.img_logo);
            } else {
                // Items with no image get the base_image drawable instead of a request.
                viewHolder.img_logo.setImageDrawable(getResources().getDrawable(R.drawable.base_image));
            }
            return convertView;
        }

        /**
         * Caches one item view's child views, stored in that view's tag.
         */
        private class MyHodler {
            private TextView tv_name;
            private TextView tv_price;
            private TextView tv_oldprice;
            private ImageView img_logo;
            private ImageView img_cuxiao;
            private FrameLayout framlayout;
        }
    }

    /**
     * Called by the listener manager when a filter is picked in the right panel. The picked names
     * become filterType and the class ids become filterCode, then results reload from offset 0.
     */
    @Override
    public void select(String names, String classIds) {

        // 搜索条件编码
        filterCode = classIds;
        // 搜索条件名称
        filterType = names;

        // Stops this fragment from sending updateMsg after later loads.
        isup_Rightistener = false;

        cancelDialog();
        showDialog();
        // Network is checked against mContext here, while the refresh paths use getActivity().
        if (NetWorkUtil.isNetworkAvailable(mContext)) {
            isloadMore = false;
            searchOnSale(0);
        } else {
            cancelDialog();
            Toast.makeText(getActivity(), R.string._CHECKNETWORK, Toast.LENGTH_SHORT).show();
        }

    }

}
