/*
 * Draws an adapter's items as stacked rows around the current item, shifted by scrollingOffset,
 * and moves them in response to touch. Drags go through the GestureDetector to doScroll, which
 * adds the delta to scrollingOffset and turns each full item height into a change of currentItem.
 * Flings and the final snap run on the Scroller, and computeScroll feeds its positions to doScroll
 * as deltas. justify snaps to the nearest item when motion stops, and reports scrolling finished
 * once the offset reaches zero. Changed, scroll and click listeners are notified along these
 * paths.
 */
package com.fenrinor.ui.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或甩动选择一项，停下时对齐到中间那一项
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int CURRENT_COLOR = 0xff111111;
	private static final int OTHER_COLOR = 0xffcbcbcb;

	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the row drawn between the two lines; changeCurrentItem keeps it within the
	 * adapter's range.
	 */
	private int currentItem = 0;
	/** 当前项偏离中线的像素，正数向下 */
	private int scrollingOffset;
	/**
	 * Cached height of item 0. A value of 0 means it has not been measured yet, and setViewAdapter
	 * resets it to 0.
	 */
	private int itemHeight;
	/**
	 * Set by the first drag or fling, and cleared only by justify once the offset is zero. While
	 * it is set, taps are not reported as clicks.
	 */
	private boolean scrollingPerformed;
	/**
	 * The Scroller y that computeScroll saw last. It is reset to 0 for each fling or snap, because
	 * both start at y 0.
	 */
	private int lastScrollY;

	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Paint linePaint = new Paint();
	/**
	 * Item views reused by draw slot, counted from the top row. Only in-range items are stored.
	 */
	private final List<View> cachedItems = new ArrayList<View>();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Re-clamps currentItem in case the item count shrank.
			changeCurrentItem(currentItem);
			invalidate();
		}

		@Override
		public void onInvalidated() {
			// Drops the reused views so the next draw asks the adapter for fresh ones.
			cachedItems.clear();
			invalidate();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		linePaint.setColor(OTHER_COLOR);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling or snap, so the finger takes over at once.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new one, so negating it makes a downward
				// drag increase the offset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7ffffff, 0x7ffffff);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (viewAdapter != null && !scrollingPerformed) {
					// Works out the tapped row from the tap's distance below the centre, less the
					// offset, in item heights, rounded. For example, with item height 40, centre
					// 100 and offset 0, a tap at y 170 gives round(1.75) = 2, which is two rows
					// below the current item.
					int index = currentItem + Math.round((e.getY() - getHeight() / 2f - scrollingOffset) / getItemHeight());
					if (index >= 0 && index < viewAdapter.getItemsCount()) {
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				}
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// Clamps the kept index to the new adapter's range before the cache and the measured
		// height are cleared.
		changeCurrentItem(currentItem);
		cachedItems.clear();
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中index项（超出范围时取最近的一项），选中项改变时通知监听者
	 */
	public void setCurrentItem(int index) {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// For example, with 10 items, 12 becomes 9 and -3 becomes 0. Listeners hear only when the
		// clamped index differs from the current one.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterating over a copy lets a listener add listeners while it is being notified.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		if (itemHeight == 0 && viewAdapter != null && viewAdapter.getItemsCount() > 0) {
			View item = viewAdapter.getItem(0, null, null, CURRENT_COLOR);
			if (item != null) {
				// Measured without constraints and in the current-item colour, so the cached
				// height is the item's natural height.
				item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
		}
		// Falls back to 40 dp when there is no adapter, no items, or item 0 came back null.
		return itemHeight > 0 ? itemHeight : (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five item heights, unless the parent's measure spec limits the height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int height = getItemHeight();
		int center = getHeight() / 2;
		// Top edge of the current item: centred vertically, then moved by the offset.
		int top = center - height / 2 + scrollingOffset;
		// Number of rows drawn above the current one. For example, view height 200, item height 40
		// and offset 0 give top 80 and 3 rows, so the first row starts at y -40, partly above the
		// edge.
		int before = top / height + 1;
		int count = viewAdapter.getItemsCount();
		// Rows are drawn downward until the next one would start below the bottom. Indexes outside
		// the adapter ask for getEmptyItem, and a null result is skipped without breaking the slot
		// count.
		for (int slot = 0, i = currentItem - before; top + (i - currentItem) * height < getHeight(); slot++, i++) {
			View cached = slot < cachedItems.size() ? cachedItems.get(slot) : null;
			View item = i >= 0 && i < count ? viewAdapter.getItem(i, cached, null, i == currentItem ? CURRENT_COLOR : OTHER_COLOR)
					: viewAdapter.getEmptyItem(null, null);
			if (item == null) {
				continue;
			}
			// Only real items are cached. The list is padded with nulls so that each view stays at
			// its own slot index.
			if (i >= 0 && i < count) {
				if (slot < cachedItems.size()) {
					cachedItems.set(slot, item);
				} else {
					while (cachedItems.size() < slot) {
						cachedItems.add(null);
					}
					cachedItems.add(item);
				}
			}
			item.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			item.layout(0, 0, getWidth(), height);
			canvas.save();
			canvas.translate(0, top + (i - currentItem) * height);
			item.draw(canvas);
			canvas.restore();
		}
		// The two lines mark the current item's band around the centre.
		canvas.drawLine(0, center - height / 2, getWidth(), center - height / 2, linePaint);
		canvas.drawLine(0, center + height / 2, getWidth(), center + height / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed even when the wheel is disabled or has no adapter.
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a scrolling parent from intercepting the rest of this gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// If no fling is running at release, the wheel snaps now. Otherwise computeScroll snaps
		// when the fling ends.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/**
	 * 移动delta像素，越过半项时切换当前项；到两端时不再移动
	 */
	private void doScroll(int delta) {
		int height = getItemHeight();
		int count = viewAdapter.getItemsCount();
		scrollingOffset += delta;
		// Each full item height of offset moves the current item by one. For example, with height
		// 40, current item 5 and offset 90, the target is 5 - 2 = 3 and the offset drops to 10.
		int target = currentItem - scrollingOffset / height;
		target = Math.max(0, Math.min(target, count - 1));
		scrollingOffset -= (currentItem - target) * height;
		changeCurrentItem(target);
		// At the first item a downward offset, and at the last item an upward one, is reset to
		// zero and any fling is stopped, so the wheel cannot move past either end.
		if ((currentItem <= 0 && scrollingOffset > 0) || (currentItem >= count - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * 停止后对齐到最近的一项
	 */
	private void justify() {
		int height = getItemHeight();
		int offset = scrollingOffset;
		if (offset == 0) {
			if (scrollingPerformed) {
				scrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return;
		}
		// Past half an item, the snap completes the move to the neighbouring item; otherwise it
		// moves back. For example, with height 40, offset 25 gives delta 15, so doScroll reaches
		// 40 and changes item; offset 10 gives -10.
		int delta = Math.abs(offset) > height / 2 ? (offset > 0 ? height - offset : -height - offset) : -offset;
		lastScrollY = 0;
		// The snap runs as a 300 ms Scroller animation that computeScroll reads.
		scroller.startScroll(0, 0, 0, delta, 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing. Each step passes the Scroller's movement since the previous step
		// to doScroll.
		if (viewAdapter != null && scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// When the animation ends, justify either snaps the remaining offset or, if the
				// offset is already zero, ends scrolling and notifies the scroll listeners.
				justify();
			}
		}
	}
}
