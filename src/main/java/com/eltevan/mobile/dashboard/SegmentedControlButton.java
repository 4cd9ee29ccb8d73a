package com.eltevan.mobile.dashboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One segment of a segmented control: a radio button drawn as a framed box without the radio
 * circle, filled when checked. A background given in the layout replaces the box.
 */
public class SegmentedControlButton extends RadioButton {

	private static final int CHECKED_COLOR = 0xFF3A7BD5;
	private static final int UNCHECKED_COLOR = 0xFFF2F2F2;
	private static final int BORDER_COLOR = 0xFF7F7F7F;
	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, segment(CHECKED_COLOR));
			background.addState(new int[0], segment(UNCHECKED_COLOR));
			setBackgroundDrawable(background);
		}
		setButtonDrawable(new StateListDrawable());
		setGravity(Gravity.CENTER);
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { Color.WHITE, Color.DKGRAY }));
	}

	private static GradientDrawable segment(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setStroke(1, BORDER_COLOR);
		return drawable;
	}
}
