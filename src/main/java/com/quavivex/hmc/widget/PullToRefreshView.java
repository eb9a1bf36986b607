/*
 * Turns vertical drags into refresh and load-more requests around one scrolling child.
 * onFinishInflate picks the content child and puts a status label above and below it.
 * onInterceptTouchEvent takes over a gesture once pullState sees a drag past the touch slop at the
 * matching edge. onTouchEvent then updates the label and, on release past mThreshold, calls the
 * listener. The refreshing flags block new pulls until onHeaderRefreshComplete or
 * onFooterRefreshComplete clears them.
 */
package com.quavivex.hmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多. Wraps one scrolling child (AdapterView or ScrollView): pulling down
 * while the child is at its top calls onHeaderRefresh, pulling up while it is at its bottom calls
 * onFooterRefresh, unless onFooterRefreshComplete(0) said there are no more pages.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView mHeaderView;
	private TextView mFooterView;
	private View mContentView;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private boolean mHeaderRefreshing;
	private boolean mFooterRefreshing;
	private boolean mFooterEnabled = true;
	private int mPullState;
	private float mDownY;
	private int mTouchSlop;
	private int mThreshold;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp, e.g. 120 px at density 2.0. It must be set before the stateView calls, which pad
		// each label by a quarter of it.
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderView = stateView(context);
		mFooterView = stateView(context);
	}

	private TextView stateView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int padding = mThreshold / 4;
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(GONE);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only the first matching child counts, and its weight of 1 gives it the height the
			// labels leave. With no such child, isAtTop and isAtBottom both return true.
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mContentView = child;
				((LayoutParams) child.getLayoutParams()).weight = 1;
				break;
			}
		}
		// The header is inserted at index 0 after the scan, so it sits above the content, and the
		// footer goes last.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private boolean isAtTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			// An empty list counts as at the top. Otherwise item 0 must be showing with its top at
			// or below the list's top padding.
			return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		if (mContentView instanceof ScrollView) {
			return mContentView.getScrollY() <= 0;
		}
		return true;
	}

	private boolean isAtBottom() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			return list.getChildCount() == 0 || (list.getLastVisiblePosition() == list.getCount() - 1
					&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
		}
		if (mContentView instanceof ScrollView) {
			View child = ((ScrollView) mContentView).getChildAt(0);
			// For example, scrollY 400 plus height 600 reaches a child 1000 tall, so the view is
			// at its bottom.
			return child == null || mContentView.getScrollY() + mContentView.getHeight() >= child.getHeight();
		}
		return true;
	}

	/** Decides the pull direction for a move of dy from the down point; 0 when it is no pull. */
	private int pullState(float dy) {
		// A pending request blocks any new pull until the matching complete call clears its flag.
		if (mHeaderRefreshing || mFooterRefreshing) {
			return 0;
		}
		// Positive dy is a downward drag. With a slop of 16, dy 20 at the top gives PULL_DOWN, and
		// dy -20 at the bottom gives PULL_UP only while mFooterEnabled is true.
		if (dy > mTouchSlop && isAtTop()) {
			return PULL_DOWN;
		}
		if (dy < -mTouchSlop && mFooterEnabled && isAtBottom()) {
			return PULL_UP;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The state is recomputed on each move until it is non-zero. Returning true then takes
			// the rest of the gesture from the child, which gets ACTION_CANCEL.
			mPullState = pullState(ev.getY() - mDownY);
			return mPullState != 0;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// dy is measured from the down point recorded in onInterceptTouchEvent, since the down
		// usually goes to the child instead.
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullState = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullState == 0) {
				mPullState = pullState(dy);
			}
			if (mPullState == PULL_DOWN) {
				// With a 120 px threshold, dy 100 shows 下拉刷新 and dy 130 shows 松开刷新.
				mHeaderView.setText(dy >= mThreshold ? "松开刷新" : "下拉刷新");
				mHeaderView.setVisibility(VISIBLE);
			} else if (mPullState == PULL_UP) {
				mFooterView.setText(-dy >= mThreshold ? "松开加载更多" : "上拉加载更多");
				mFooterView.setVisibility(VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// The flag is set before the listener runs, so a listener that completes at once
			// clears it before the shared cleanup below.
			if (mPullState == PULL_DOWN && dy >= mThreshold) {
				mHeaderRefreshing = true;
				mHeaderView.setText("正在刷新...");
				mHeaderView.setVisibility(VISIBLE);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (mPullState == PULL_UP && -dy >= mThreshold) {
				mFooterRefreshing = true;
				mFooterView.setText("正在加载...");
				mFooterView.setVisibility(VISIBLE);
				mOnFooterRefreshListener.onFooterRefresh(this);
			}
			// fall through: a pull that did not reach the threshold just hides its view
		case MotionEvent.ACTION_CANCEL:
			// A pending request keeps its label visible until the matching complete call hides it.
			mPullState = 0;
			if (!mHeaderRefreshing) {
				mHeaderView.setVisibility(GONE);
			}
			if (!mFooterRefreshing) {
				mFooterView.setVisibility(GONE);
			}
			return true;
		}
		return true;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
		mOnFooterRefreshListener = footerRefreshListener;
	}

	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		mHeaderView.setVisibility(GONE);
	}

	/** The load is done; pulling up may load again. */
	public void onFooterRefreshComplete() {
		onFooterRefreshComplete(1);
	}

	/** size 0: no more pages, pulling up no longer loads; any other value allows it again. */
	public void onFooterRefreshComplete(int size) {
		// Any non-zero size, including the 1 from the no-argument form, lets pulling up load
		// again.
		mFooterEnabled = size != 0;
		mFooterRefreshing = false;
		mFooterView.setVisibility(GONE);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
