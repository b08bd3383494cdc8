/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view.
 */
package com.bridetra.platform.download.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的 ImageView，图片按圆角裁剪后绘制
 */
public class XCRoundRectImageView extends ImageView {

	private static final float RADIUS_DP = 8f;

	private final Path mClipPath = new Path();
	private final RectF mRect = new RectF();

	public XCRoundRectImageView(Context context) {
		super(context);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: 8 dp at density 3.0 gives a 24 px corner radius.
		float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
		// Rebuilt on every draw, so size changes are followed without extra hooks.
		mRect.set(0, 0, getWidth(), getHeight());
		// reset stops rounded rectangles from piling up in the reused path.
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from applying to drawing done after this view's content.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
