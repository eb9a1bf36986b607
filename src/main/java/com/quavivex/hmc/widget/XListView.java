/*
 * Tracks each gesture from its down event. On down it records whether the list is scrolled fully
 * to the top and whether the last position is on screen. While the finger drags down it updates
 * the header text, and on release it asks the listener to refresh or to load more once the drag
 * has passed the threshold. The refreshing and loading flags block repeat calls until stopRefresh
 * or stopLoadMore clears them, so the listener must call those when its work ends.
 */
package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a header that refreshes when the list is pulled down at its top, and a "load
 * more" footer that loads the next page when tapped or when the list is pulled up at its end.
 */
public class XListView extends ListView {
	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListViewListener;
	private boolean mEnablePullLoad;
	private boolean mPullRefreshing;
	private boolean mPullLoading;
	private String mRefreshTime;
	private float mDownY;
	private boolean mAtTop;
	private boolean mAtBottom;
	private int mThreshold;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This is set before the state views are made, because their padding is a quarter of it.
		// At density 2 the threshold is 120 px and each state view gets 30 px of padding above and
		// below.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = stateView(context);
		mFooterView = stateView(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.setText("查看更多");
		addHeaderView(mHeaderView, null, false);
		showHeader("下拉刷新");
	}

	private TextView stateView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int padding = mThreshold / 4;
		view.setPadding(0, padding, 0, padding);
		return view;
	}

	private void showHeader(String state) {
		mHeaderView.setText(mRefreshTime == null ? state : state + "\n最后更新: " + mRefreshTime);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mAtTop = getFirstVisiblePosition() == 0
					&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
			// getCount counts the header and any footer, so this is true whenever the last
			// position, including the footer, is visible.
			mAtBottom = getLastVisiblePosition() == getCount() - 1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mAtTop && !mPullRefreshing && ev.getY() - mDownY > 0) {
				showHeader(ev.getY() - mDownY >= mThreshold ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - mDownY;
			// A refresh takes priority over loading more. A pull up at the end only loads when the
			// footer is enabled and no load is running, and startLoadMore checks both.
			if (mAtTop && dy >= mThreshold && !mPullRefreshing) {
				mPullRefreshing = true;
				showHeader("正在刷新...");
				mListViewListener.onRefresh();
			} else if (mAtBottom && -dy >= mThreshold) {
				startLoadMore();
			} else if (!mPullRefreshing) {
				showHeader("下拉刷新");
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startLoadMore() {
		// A footer tap and a pull up share this check, so neither can start a second load while
		// one is running.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterView.setText("正在加载...");
			mListViewListener.onLoadMore();
		}
	}

	/** Adds the "load more" footer and allows loading more; false removes it. */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// The footer is removed before it may be added again, so repeated calls with true leave a
		// single footer.
		removeFooterView(mFooterView);
		if (enable) {
			addFooterView(mFooterView, null, false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		showHeader("下拉刷新");
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
		showHeader(mPullRefreshing ? "正在刷新..." : "下拉刷新");
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
