/*
 * Draws the drawer toggle as three strokes around the centre of the bounds. parameter moves them
 * from bars to an arrow while the whole figure rotates. Each setter stores its state and
 * invalidates, so the host redraws.
 */
package com.obdaria.pushingx2.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 抽屉指示图标：parameter 为 0 时是三条横线，为 1 时是指向左边的箭头，中间随抽屉滑动变化并旋转半圈。
 * flip 为 true（抽屉已全开）时反向旋转，关闭时沿另一方向转回。
 */
public class DrawerArrowDrawable extends Drawable {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int size;
	private float parameter;
	private boolean flip;

	public DrawerArrowDrawable(Resources resources) {
		float density = resources.getDisplayMetrics().density;
		// The drawable is a 24 dp square. At density 2 this is 48 px, with a 4 px stroke.
		size = (int) (24 * density);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(2 * density);
	}

	public void setStrokeColor(int color) {
		paint.setColor(color);
		invalidateSelf();
	}

	public void setFlip(boolean flip) {
		this.flip = flip;
		invalidateSelf();
	}

	public void setParameter(float parameter) {
		this.parameter = parameter;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// With size 24 dp, half is 9 dp and gap is 6 dp. At p = 0 the outer lines run from x -9 to
		// 9 at y ±6, giving three bars. At p = 1 they run from (0, ∓9) to (9, 0), a right-pointing
		// arrow that the 180 degree turn points left.
		float half = size * 0.375f;
		float gap = size * 0.25f;
		float p = parameter;
		canvas.save();
		canvas.translate(bounds.exactCenterX(), bounds.exactCenterY());
		// 向右的箭头旋转半圈后指向左边
		canvas.rotate((flip ? -180 : 180) * p);
		canvas.drawLine(-half, 0, half, 0, paint);
		// 上下两条线的左端移到中线，右端收到箭头尖上
		float startX = -half + half * p;
		float startY = gap + (half - gap) * p;
		float endY = gap * (1 - p);
		canvas.drawLine(startX, -startY, half, -endY, paint);
		canvas.drawLine(startX, startY, half, endY, paint);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return size;
	}

	@Override
	public int getIntrinsicHeight() {
		return size;
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
