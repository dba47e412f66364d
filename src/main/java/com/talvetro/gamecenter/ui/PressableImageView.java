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
	 * Action codes 0, 1, 2 and 3 are DOWN, UP, MOVE and CANCEL. The pressed background shows while
	 * held and reverts on release or cancel, or when the finger moves past the right or bottom edge.
	 */
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default:
			break;

		case 0:
			setBackgroundDrawable(pressedDrawable);
			break;

		case 1:
		case 3:
			setBackgroundDrawable(normalDrawable);
			break;

		case 2:
			int x = (int) event.getX();
			int y = (int) event.getY();
			int w = getWidth();
			int h = getHeight();
			if (x > w || y > h) {
				setBackgroundDrawable(normalDrawable);
			}
			break;
		}
		return super.onTouchEvent(event);
	}
}
