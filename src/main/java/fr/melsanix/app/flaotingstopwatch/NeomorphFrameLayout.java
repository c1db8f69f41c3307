/*
 * A FrameLayout that draws a soft raised or sunken panel behind its children. The constructor
 * reads styled attributes or falls back to defaults, then initPaints builds one fill paint and two
 * shadow paints that cast in opposite diagonal directions. Each size change rebuilds the bounds,
 * inset by the padding, and three paths of the same shape, and onDraw fills the shape and then
 * paints the light and dark shadow passes over it. Shape "2" gives a circle and anything else a
 * rounded rectangle; style "2" inverts the shadow paths and clips drawing to the shape for a
 * concave look.
 */
package fr.melsanix.app.flaotingstopwatch;

import H2.b_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.overlay.ResourceIds;

public class NeomorphFrameLayout extends FrameLayout {
	public final int 		cornerRadius, fillColor, lightShadowColor, darkShadowColor, shadowRadius;
    public String style;
	public final String shape;

	public final int 		layerType;
	public boolean 		shadowEnabled;
	public int 			padding = 0;
	public RectF 			bounds;
	public Paint 			fillPaint, lightShadowPaint, darkShadowPaint;
	public Path 			mPath, mDarkPath, mLightPath;

	public NeomorphFrameLayout(Context context, AttributeSet attributes) {
		super(context, attributes);

		// Default values
		int defaultShadowRadius   = (int) context.getResources().getDimension(2131100439);
		int defaultCornerRadius   = (int) context.getResources().getDimension(2131100437);

		if ( attributes != null) {
			// The indices read below (0 to 8) are positions in ResourceIds.iconIds, so reordering
			// that array changes what each read means.
			TypedArray ta = context.obtainStyledAttributes(attributes, ResourceIds.iconIds);
			String input_shape = ta.getString(8);
			// When shape or style is missing, it becomes "1", which gives a convex rounded
			// rectangle.
			shape   = input_shape == null ? "1" : input_shape;
			style   = ta.getString(6);
			if( style == null )
				style = "1";

			shadowRadius        = ta.getDimensionPixelSize(2, defaultShadowRadius);
			cornerRadius        = ta.getDimensionPixelSize(1, defaultCornerRadius);
			fillColor           = ta.getColor(0, b_2.s(context, 2131034884));
			lightShadowColor    = ta.getColor(5, b_2.s(context, 2131034886));
			darkShadowColor     = ta.getColor(3, b_2.s(context, 2131034885));
			shadowEnabled       = ta.getBoolean(7, true);
			String input_layer  = ta.getString(4);
			// A missing layer attribute or the string "1" selects software rendering; any other
			// value selects hardware.
			if( input_layer == null || input_layer.equals("1"))
			{
				layerType       = LAYER_TYPE_SOFTWARE;
			}
			else
			{
				layerType       = LAYER_TYPE_HARDWARE;
			}
			// Recycled only after the last attribute read, since the TypedArray must not be used
			// afterwards.
			ta.recycle();
		}
		else {
			// "rectangle" matches neither "1" nor "2" in rebuildPaths, so it reaches the default
			// branch, which also draws a rounded rectangle.
			shape = "rectangle";
			shadowRadius     = defaultShadowRadius;
			cornerRadius     = defaultCornerRadius;
			fillColor        = b_2.s(context, 2131034884);
			lightShadowColor = b_2.s(context, 2131034886);
			darkShadowColor  = b_2.s(context, 2131034885);
			layerType        = LAYER_TYPE_SOFTWARE;
			shadowEnabled    = true;
			style = "1";
		}

		initPaints();
		// initPaints has already set padding, but width and height are still 0 here, so for a
		// shadow radius of 8 the bounds are (16,16,-16,-16) until onSizeChanged replaces them.
		bounds = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
	}

	public final void initPaints() {
		fillPaint        = new Paint(Paint.ANTI_ALIAS_FLAG);
		lightShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		darkShadowPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

		fillPaint.setColor(fillColor);
		// All three paints share the fill color and differ only in their shadow layers, so each
		// shadow pass redraws the shape and adds a colored blur.
		lightShadowPaint.setColor(fillColor);
		darkShadowPaint.setColor(fillColor);

		if(shadowEnabled) {
			// The light shadow falls down and right by r, and the dark shadow falls up and left by
			// r, each blurred by radius r.
			lightShadowPaint.setShadowLayer(shadowRadius, shadowRadius, shadowRadius, lightShadowColor);
			darkShadowPaint.setShadowLayer(shadowRadius, -shadowRadius, -shadowRadius, darkShadowColor);
		}

		mPath       = new Path();
		mDarkPath   = new Path();
		mLightPath  = new Path();
		// Blur plus offset can reach twice the shadow radius from the shape's edge, so a radius of
		// 6 reserves 12 px on every side.
		padding = shadowRadius * 2;

		// Without this, a ViewGroup skips onDraw and no panel would be painted.
		setWillNotDraw(false);
		setLayerType(layerType, null);
	}
	/**
	 * Reads the current bounds, so the caller must update bounds first, as onSizeChanged does.
	 */
	public final void rebuildPaths(int w, int h) {

		mPath.reset();
		mDarkPath.reset();
		mLightPath.reset();

		int rad ;
		switch (shape) {
			case "1":
				mPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
				mDarkPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
				mLightPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
				break;
			case "2":
				// Half the smaller dimension minus the padding, using integer division: in a
				// 200x120 view with padding 16, the radius is 60-16=44, centred at (100,60).
				rad = (getWidth() < getHeight() ? getWidth() : getHeight())/2 - padding;

				mPath.addCircle(w/2, h/2, rad, Path.Direction.CW);
				mDarkPath.addCircle(w/2, h/2, rad, Path.Direction.CW);
				mLightPath.addCircle(w/2, h/2, rad, Path.Direction.CW);
				break;
			default:
				mPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
				mDarkPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
				mLightPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		}

		// Concave style
		if( style.equals("2") )
		{
			// Path.reset keeps the fill type, so the checks stop a second rebuild from toggling
			// the paths back to a normal fill.
			if(!mDarkPath.isInverseFillType())
				mDarkPath.toggleInverseFillType();
			if(!mLightPath.isInverseFillType())
				mLightPath.toggleInverseFillType();
		}

		mPath.close();
		mDarkPath.close();
		mLightPath.close();

	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Children are inset by the shadow margin so they don't cover the blur.
		setPadding(padding, padding, padding, padding);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		switch ( style )
		{
			case "1":
				break;
			case "2":
				// With the shadow paths inverted, the canvas is clipped to the shape so the
				// shadows show only along its inner edge.
				canvas.clipPath(mPath);
				break;
		}
		if(shadowEnabled) {
			// Set on every draw, so the shadow passes are painted at 155/255, about 61% opacity.
			lightShadowPaint.setAlpha(155);
			darkShadowPaint.setAlpha(155);
		} else {
			lightShadowPaint.setAlpha(0);
			darkShadowPaint.setAlpha(0);
		}

		// The fill is drawn first, so both shadow passes lie on top of it, with the dark one last.
		canvas.drawPath(mPath, fillPaint);
		canvas.drawPath(mLightPath, lightShadowPaint);
		canvas.drawPath(mDarkPath, darkShadowPaint);

	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The bounds are recomputed from the new size before rebuilding the paths, because
		// rebuildPaths reads them.
		bounds = new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
		rebuildPaths(w, h);
	}
}
