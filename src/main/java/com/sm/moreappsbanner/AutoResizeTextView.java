/*
 * Shrinks its text size one pixel at a time after each layout until the text fits the inner area
 * and the line limit, but not below MIN_TEXT_SIZE. maxTextSize remembers the size last set from
 * outside, so text that becomes shorter grows back toward it. The fit calls super.setTextSize
 * directly so it does not overwrite that maximum. A text change requests a new layout, which runs
 * the fit again.
 */
package com.sm.moreappsbanner;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

	/**
	 * In pixels, since it is compared with getTextSize(), which returns pixels.
	 */
	private static final float MIN_TEXT_SIZE = 8;
	private float maxTextSize;

	public AutoResizeTextView(Context context) {
		super(context);
		maxTextSize = getTextSize();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// getTextSize returns pixels, so maxTextSize is in px whatever unit was passed.
		maxTextSize = getTextSize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		resizeText(right - left, bottom - top);
	}

	private void resizeText(int width, int height) {
		CharSequence text = getText();
		int w = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int h = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
		// With empty text, or a view not yet given a size, the text size is left unchanged.
		if (text == null || text.length() == 0 || w <= 0 || h <= 0 || maxTextSize <= 0)
			return;
		int maxLines = getMaxLines();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		while (size > MIN_TEXT_SIZE) {
			paint.setTextSize(size);
			StaticLayout layout = new StaticLayout(text, paint, w, Layout.Alignment.ALIGN_NORMAL,
					getLineSpacingMultiplier(), getLineSpacingExtra(), true);
			// A negative maxLines means no line limit. Starting at 20 px in a box that fits 17 px,
			// sizes 20, 19, 18 and 17 are tried, and the loop stops at 17. If 9 still fails, the
			// loop ends at 8 without testing it.
			if (layout.getHeight() <= h && (maxLines < 0 || layout.getLineCount() <= maxLines))
				break;
			size = Math.max(size - 1, MIN_TEXT_SIZE);
		}
		// An unchanged size is skipped, because setting it would request yet another layout.
		if (size != getTextSize())
			super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
