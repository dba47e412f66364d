/*
 * Draws a count badge over a tab image. When the count is positive and the notice bitmap loaded,
 * onDraw paints the bitmap with its left edge at the horizontal centre, 15 px from the top, then
 * writes the count in white text centred on the bitmap. setCount stores the count and invalidates
 * so the badge redraws.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvetro.gamecenter.config.AppConfig;
import com.talvetro.gc.DGCInternal;

public final class BadgeImageView extends ImageView {
	
	public BadgeImageView(Context context) {
		this(context, null);
	}

	private BadgeImageView(Context context, AttributeSet attrs) {
		super(context, null);
		this.context = context;
		DGCInternal gcInternal = DGCInternal.getInstance();
		// A null lookup leaves badgeBitmap null, and onDraw then never draws a badge; the cast
		// expects a BitmapDrawable.
		BitmapDrawable bitmapDrawable = (BitmapDrawable) gcInternal
				.getDrawable("dgc_bg_notice.png");

		if (bitmapDrawable != null) {
			badgeBitmap = bitmapDrawable.getBitmap();
		} else {
			badgeBitmap = null;
		}
	}

	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		Paint paint = new Paint();
		Matrix matrix = new Matrix();
		if (count > 0 && badgeBitmap != null) {
			// save and restore limit the translation to the bitmap, so the text coordinates below
			// are absolute view coordinates.
			canvas.save();
			canvas.translate(width / 2, badgeOffset);
			canvas.drawBitmap(badgeBitmap, matrix, paint);
			canvas.restore();
			String text = (new StringBuilder()).append(count).toString();
			paint.setColor(Color.WHITE);
			paint.setTextSize(20F * AppConfig.getScale(context));
			android.graphics.Paint.FontMetrics fontMetrics = paint
					.getFontMetrics();
			float textWidth = paint.measureText(text);
			// Example: bitmap 40 px wide, text 10 px wide, so centerOffset = 15 and the text
			// starts at width/2 + 15; the baseline sits at the bitmap's vertical middle plus a
			// quarter of the font height.
			float textOffset = (fontMetrics.descent - fontMetrics.ascent) / 4F;
			float left = width / 2;
			float centerOffset = (badgeBitmap.getWidth() - textWidth) / 2.0F;
			float halfHeight = badgeBitmap.getHeight() / 2;
			canvas.drawText(text, left + centerOffset, textOffset + (halfHeight + badgeOffset), paint);
		}
	}

	private static final float badgeOffset = 15F;

	private Bitmap badgeBitmap;

	private Context context;

	public final void setCount(int count) {
		this.count = count;
		// A count of zero or less hides the badge on the next draw.
		invalidate();
	}

	private int count;

	private int getCount() {
		return count;
	}
}
