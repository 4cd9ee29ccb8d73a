/*
 * Styles a RadioButton as a segment when it is inflated from layout attributes. The checked state
 * still comes from RadioButton, so a RadioGroup keeps one segment selected.
 */
package com.eltevan.mobile.dashboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * One segment of a segmented control: a radio button without the radio circle, its text
 * centred and white when checked; the layout gives the segment's background.
 */
public class SegmentedControlButton extends RadioButton {

	public SegmentedControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An empty StateListDrawable draws nothing, which removes the circle.
		setButtonDrawable(new StateListDrawable());
		setGravity(Gravity.CENTER);
		// The first matching state set wins and the empty set matches every state, so the checked
		// state must come first; unchecked text is dark grey.
		setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
				new int[] { Color.WHITE, Color.DKGRAY }));
	}
}
