/*
 * Button that draws a badge bitmap with a count centred on it, either to the right of the button's
 * centre or above it. setNumberPosition chooses the layout, decodes the badge bitmap and enlarges
 * the right or top padding to make room, and setBadgeNumber stores the count and redraws. onDraw
 * places the bitmap and text using fractions of the bitmap's size.
 */
package com.ralsatro.metacity.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralsatro.metacity.R;

@SuppressLint("DrawAllocation")
public class BadgeButton extends Button{
	/**角标显示在右侧**/
	public static final int POSITION_RIGHT = 0;
	/**角标显示在上方**/
	public static final int POSITION_TOP = 1;
	/**显示角标中的数字，这里直接画在canvas上**/
	private Paint textPaint;
	/**角标个数,初始化为0**/
	private int badgeNumber;
	/**角标位置，默认在右侧**/
	private int numberPosition;
	private BitmapFactory.Options decodeOptions;
	/**
	 * zeroBadgeBitmap is decoded in init, and badgeBitmap starts as the same bitmap until
	 * setNumberPosition decodes its own.
	 */
	private Bitmap badgeBitmap,zeroBadgeBitmap;
	public BadgeButton(Context context) {
		super(context);
		init();
	}
	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public BadgeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init() {
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		zeroBadgeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ico_badge_1, decodeOptions);
		badgeBitmap = zeroBadgeBitmap;
		textPaint = new Paint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.SANS_SERIF);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect bounds = new Rect();
		// Only the first character is measured, so for a count such as 12 the bounds cover one
		// digit; their height is used to centre the text vertically.
		textPaint.getTextBounds(String.valueOf(badgeNumber), 0, 1, bounds);
		// A zero count uses zeroBadgeBitmap and is drawn only in the right position; with
		// POSITION_TOP, nothing is drawn for zero.
		if (badgeNumber == 0) {

			if (numberPosition == POSITION_RIGHT) {
				// The bitmap starts one sixth of its width past the centre and is centred
				// vertically, so the text falls at its middle: width 100, height 40 and a 30x30
				// bitmap give the bitmap at x=55, y=5 and the text at x=70.
				canvas.drawBitmap(zeroBadgeBitmap, getWidth()/2 + zeroBadgeBitmap.getWidth()/6, (getHeight()-zeroBadgeBitmap.getHeight())/2, textPaint);
				canvas.drawText(String.valueOf(badgeNumber), getWidth()/2+zeroBadgeBitmap.getWidth()*2/3, (getHeight()+bounds.height())/2, textPaint);
			}
		} else {
			if (numberPosition == POSITION_RIGHT) {
				canvas.drawBitmap(badgeBitmap, getWidth()/2 + badgeBitmap.getWidth()/6, (getHeight()-badgeBitmap.getHeight())/2, textPaint);
				canvas.drawText(String.valueOf(badgeNumber), getWidth()/2+badgeBitmap.getWidth()*2/3, (getHeight()+bounds.height())/2, textPaint);
			} else {
				// Top layout: the bitmap starts a quarter of its width past the centre and a third
				// of its height down; the text sits at its middle, x at three quarters of its
				// width past the centre and y at five sixths of its height.
				canvas.drawBitmap(badgeBitmap, getWidth()/2+badgeBitmap.getWidth()/4, badgeBitmap.getHeight()/3, textPaint);
				canvas.drawText(String.valueOf(badgeNumber), getWidth()/2+badgeBitmap.getWidth()*3/4, badgeBitmap.getHeight()*5/6+bounds.height()/2, textPaint);
			}
		}
	}
	/**
	 * 设置角标个数，更新视图的方法
	 * @param badgeNumber
	 */
	public void setBadgeNumber(int badgeNumber) {
		this.badgeNumber = badgeNumber;
		invalidate();
	}
	/**
	 * 设置角标位置
	 * @param numberPosition
	 */
	public void setNumberPosition(int numberPosition) {
		// Each call decodes a fresh bitmap and adds to the current padding rather than setting it.
		this.numberPosition = numberPosition;
		if (numberPosition == POSITION_RIGHT) {
			badgeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ico_badge_1, decodeOptions);
			// The right padding grows by six fifths of the bitmap width, so a 30 px bitmap adds
			// 36.
			setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight()+badgeBitmap.getWidth()*6/5, getPaddingBottom());
			textPaint.setTextSize(11);
		} else {
			badgeBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ico_badge_1, decodeOptions);
			// The top padding grows by three quarters of the bitmap height, so a 40 px bitmap adds
			// 30.
			setPadding(getPaddingLeft(), getPaddingTop()+badgeBitmap.getHeight()*3/4, getPaddingRight(), getPaddingBottom());
			textPaint.setTextSize(11);
		}
	}

}
