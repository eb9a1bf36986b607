package com.quavivex.hmc.widgets.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list whose rows are reordered by dragging. The drag is started by a DragSortController (set
 * as the list's OnTouchListener); a floating copy of the row made by the FloatViewManager follows
 * the finger, and when the finger lifts over another row the DropListener gets drop(from, to).
 * Every drag ends with transfer(to) when the DropListener is also a TransferListener.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	/** Told the row under the finger when a drag ends, after any drop. */
	public interface TransferListener {
		void transfer(int to);
	}

	/**
	 * Speed in pixels per millisecond of the scroll while the finger is in the top or bottom
	 * quarter; w is how deep into that quarter (0 to 1), t the milliseconds since the last move.
	 */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	public interface FloatViewManager {
		View onCreateFloatView(int position);

		void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);

		void onDestroyFloatView(View floatView);
	}

	private DropListener mDropListener;
	private FloatViewManager mFloatViewManager;
	private DragScrollProfile mScrollProfile;
	private View mFloatView;
	private Point mFloatPoint = new Point();
	private Point mTouchPoint = new Point();
	private int mFrom;
	private int mOffsetY;
	private long mLastTime;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	public void setFloatViewManager(FloatViewManager manager) {
		mFloatViewManager = manager;
	}

	public void setDragScrollProfile(DragScrollProfile profile) {
		mScrollProfile = profile;
	}

	void startDrag(int position, MotionEvent ev) {
		View item = getChildAt(position - getFirstVisiblePosition());
		mFloatView = mFloatViewManager.onCreateFloatView(position);
		if (mFloatView.getLayoutParams() == null) {
			mFloatView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		measureFloatView();
		mFrom = position;
		mOffsetY = (int) ev.getY() - item.getTop();
		mFloatPoint.set(0, item.getTop());
		mLastTime = ev.getEventTime();
		// A surrounding pull-to-refresh or scroll view must not take the drag over.
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFloatView == null) {
			return super.onTouchEvent(ev);
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL) {
			stopDrag();
			return true;
		}
		mTouchPoint.set((int) ev.getX(), (int) ev.getY());
		mFloatPoint.set(0, mTouchPoint.y - mOffsetY);
		mFloatViewManager.onDragFloatView(mFloatView, mFloatPoint, mTouchPoint);
		measureFloatView();
		if (action == MotionEvent.ACTION_MOVE) {
			dragScroll(ev);
		} else if (action == MotionEvent.ACTION_UP) {
			int to = positionAt(mFloatPoint.y + mFloatView.getHeight() / 2);
			stopDrag();
			if (mFrom != to) {
				mDropListener.drop(mFrom, to);
			}
			if (mDropListener instanceof TransferListener) {
				((TransferListener) mDropListener).transfer(to);
			}
		}
		invalidate();
		return true;
	}

	/** The row at height y: the first row above y's bottom, else the last row. */
	private int positionAt(int y) {
		for (int i = 0; i < getChildCount(); i++) {
			if (y < getChildAt(i).getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return getLastVisiblePosition();
	}

	private void dragScroll(MotionEvent ev) {
		float region = getHeight() / 4f;
		float y = ev.getY();
		float w = y < region ? (y - region) / region : y > getHeight() - region ? (y - getHeight() + region) / region : 0;
		long dt = ev.getEventTime() - mLastTime;
		mLastTime = ev.getEventTime();
		if (w != 0) {
			scrollListBy((int) (Math.signum(w) * mScrollProfile.getSpeed(Math.abs(w), dt) * dt));
		}
	}

	private void measureFloatView() {
		int height = mFloatView.getLayoutParams().height;
		mFloatView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mFloatView.layout(0, 0, mFloatView.getMeasuredWidth(), mFloatView.getMeasuredHeight());
	}

	private void stopDrag() {
		mFloatViewManager.onDestroyFloatView(mFloatView);
		mFloatView = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mFloatView != null) {
			canvas.save();
			canvas.translate(mFloatPoint.x, mFloatPoint.y);
			mFloatView.draw(canvas);
			canvas.restore();
		}
	}
}
