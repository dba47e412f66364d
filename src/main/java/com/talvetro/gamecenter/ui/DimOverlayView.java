/*
 * Plain view filled with black at alpha 122 of 255 that dims what lies behind it.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public final class DimOverlayView extends View {
	public DimOverlayView(Context context) {
		super(context);
		setBackgroundColor(Color.argb(122, 0, 0, 0));
	}

	private DimOverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.argb(122, 0, 0, 0));
	}

	public final boolean onTouchEvent(MotionEvent event) {
		// Returning true consumes every touch event, so views beneath the overlay never receive
		// taps.
		return true;
	}
}
