/*
 * Image view that swaps between two background drawables to show a pressed state. It starts on the
 * normal drawable and centres its image without scaling.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public final class PressableImageView extends ImageView {

	private Drawable normalDrawable;

	private Drawable pressedDrawable;

	public PressableImageView(Context context, Drawable normalDrawable,
			Drawable pressedDrawable) {
		super(context);
		this.normalDrawable = normalDrawable;
		this.pressedDrawable = pressedDrawable;
		setScaleType(ScaleType.CENTER);
		setBackgroundDrawable(normalDrawable);
	}

	/**
	 * The pressed background shows while held and reverts on release or cancel, or when the finger
	 * moves past the right or bottom edge.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			setBackgroundDrawable(pressedDrawable);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(normalDrawable);
			break;

		case MotionEvent.ACTION_MOVE:
			// Coordinates are relative to the view. Example: on a 100x50 view, a move to (120, 20)
			// restores the normal background, while (-5, 20) keeps the pressed one.
			int x = (int) event.getX();
			int y = (int) event.getY();
			int w = getWidth();
			int h = getHeight();
			if (x > w || y > h) {
				setBackgroundDrawable(normalDrawable);
			}
			break;
		}
		// The superclass still handles every event, so the standard click and long-press handling
		// runs as usual.
		return super.onTouchEvent(event);
	}
}
