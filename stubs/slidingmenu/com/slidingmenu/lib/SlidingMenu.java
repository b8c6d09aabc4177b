/*
 * Small replacement for the SlidingMenu library (com.slidingmenu.lib), which no package registry serves.
 * Only what MainActivity calls: a left menu that slides out beside the activity's content. The content
 * moves right to reveal the menu (toggle, a drag from the left margin, or showContent / a touch on the
 * content to close it), with a shadow at the content's edge and the menu faded while partly shown.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private View content;
	private View menu;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindWidth;
	private int shadowWidth;
	private Drawable shadow;
	private float fadeDegree;
	private boolean open;
	private boolean dragging;
	private float downX;
	private OnOpenListener openListener;
	private OnCloseListener closeListener;

	public SlidingMenu(Context context) {
		super(context);
		behindWidth = context.getResources().getDisplayMetrics().widthPixels * 5 / 6;
	}

	public void setMode(int mode) {
		// Only LEFT is used.
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	/**
	 * The open menu leaves this much of the content visible.
	 */
	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/**
	 * Moves the activity's content view into this layout, on top of the menu.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		menu.setVisibility(open ? VISIBLE : INVISIBLE);
		addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		closeListener = listener;
	}

	public boolean isMenuShowing() {
		return open;
	}

	public void showContent() {
		slide(false);
	}

	public void toggle() {
		slide(!open);
	}

	private void slide(boolean toOpen) {
		boolean changed = open != toOpen;
		open = toOpen;
		if (menu != null) {
			menu.setVisibility(VISIBLE);
		}
		if (content != null) {
			content.animate().cancel();
			content.animate().translationX(toOpen ? behindWidth : 0).setDuration(250).setUpdateListener(
					new android.animation.ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(android.animation.ValueAnimator animation) {
							invalidate();
						}
					}).withEndAction(new Runnable() {
						@Override
						public void run() {
							if (!open && menu != null) {
								menu.setVisibility(INVISIBLE);
							}
							invalidate();
						}
					});
		}
		if (changed) {
			if (toOpen && openListener != null) {
				openListener.onOpen();
			} else if (!toOpen && closeListener != null) {
				closeListener.onClose();
			}
		}
	}

	private float offset() {
		return content == null ? 0 : content.getTranslationX();
	}

	private boolean inMargin(float x) {
		return !open && touchModeAbove == TOUCHMODE_MARGIN && x < 30 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = x;
			dragging = false;
			// While the menu is open, a touch on the content closes it.
			return open && x >= offset();
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && inMargin(downX)
				&& x - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			return (open && downX >= offset()) || inMargin(downX);
		case MotionEvent.ACTION_MOVE:
			if (inMargin(downX) && content != null) {
				dragging = true;
				menu.setVisibility(VISIBLE);
				content.setTranslationX(Math.max(0, Math.min(behindWidth, ev.getX() - downX)));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			slide(dragging && offset() > behindWidth / 2);
			dragging = false;
			return true;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) offset();
		if (left <= 0) {
			return;
		}
		if (fadeDegree > 0 && behindWidth > 0) {
			int alpha = (int) (255 * fadeDegree * Math.max(0, 1 - (float) left / behindWidth));
			canvas.save();
			canvas.clipRect(0, 0, left, getHeight());
			canvas.drawColor(alpha << 24);
			canvas.restore();
		}
		if (shadow != null) {
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
