/*
 * Text view whose background follows touch: pressing shows the selected drawable, and release or
 * cancel shows the normal one. Call setDrawables first, because until then both drawables are null
 * and every touch clears the background.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public final class TabTextView extends TextView {

	private static String tag = "TabView";

	private Drawable normalDrawable;

	private Drawable selectedDrawable;

	public TabTextView(Context context) {
		super(context);
	}

	private TabTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final public void setDrawables(Drawable normalDrawable, Drawable selectedDrawable) {
		this.normalDrawable = normalDrawable;
		this.selectedDrawable = selectedDrawable;
		setBackgroundDrawable(this.normalDrawable);
	}

	/**
	 * Moving past the right or bottom edge restores the normal background, but leaving by the left
	 * or top edge does not.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			setBackgroundDrawable(selectedDrawable);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(normalDrawable);
			break;

		case MotionEvent.ACTION_MOVE:
			// Coordinates are relative to the view. Example: on a 100x40 view, a move to (101, 10)
			// restores the normal background, while (-20, 10) keeps the selected one.
			int x = (int) event.getX();
			int y = (int) event.getY();
			int w = getWidth();
			int h = getHeight();
			if (x > w || y > h) {
				setBackgroundDrawable(normalDrawable);
			}
			break;
		}
		// The superclass still receives every event, so standard click and long-press handling is
		// unchanged.
		return super.onTouchEvent(event);
	}
}
