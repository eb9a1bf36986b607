package com.quavivex.hmc.widgets.listview;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a drag on a DragSortListView when a finger goes down on a row's drag handle (the view
 * with id dragHandleId), and by default floats a fresh copy of the row. Set it as both the
 * list's OnTouchListener and its FloatViewManager. The managers pass 0 for dragInitMode and
 * removeMode: the drag starts on touch down and rows are not removed by gestures.
 */
public class DragSortController implements View.OnTouchListener, DragSortListView.FloatViewManager {
	private DragSortListView mDslv;
	private int mDragHandleId;

	public DragSortController(DragSortListView dslv, int dragHandleId, int dragInitMode, int removeMode) {
		mDslv = dslv;
		mDragHandleId = dragHandleId;
	}

	/** Removing by gesture is not offered, so there is nothing to switch on or off. */
	public void setRemoveEnabled(boolean enabled) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			int position = startDragPosition(ev);
			if (position != -1) {
				mDslv.startDrag(position, ev);
			}
		}
		return false;
	}

	/** The row to drag for this touch, or -1 for none. */
	public int startDragPosition(MotionEvent ev) {
		return dragHandleHitPosition(ev);
	}

	/** The row whose drag handle lies under the touch, or -1. */
	public int dragHandleHitPosition(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		int position = mDslv.pointToPosition(x, y);
		if (position == -1) {
			return -1;
		}
		View handle = mDslv.getChildAt(position - mDslv.getFirstVisiblePosition()).findViewById(mDragHandleId);
		if (handle == null) {
			return -1;
		}
		Rect r = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		mDslv.offsetDescendantRectToMyCoords(handle, r);
		return r.contains(x, y) ? position : -1;
	}

	@Override
	public View onCreateFloatView(int position) {
		return mDslv.getAdapter().getView(position, null, mDslv);
	}

	@Override
	public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
	}

	@Override
	public void onDestroyFloatView(View floatView) {
	}
}
