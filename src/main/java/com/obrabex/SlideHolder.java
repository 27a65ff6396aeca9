package com.obrabex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the slide menu (first child) beside the screen's content (second child); the menu is
 * hidden until toggle() shows it.
 */
public class SlideHolder extends LinearLayout {

	public SlideHolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// GONE rather than INVISIBLE, so the menu takes no width and the content fills the row;
		// the layout needs at least one child.
		getChildAt(0).setVisibility(GONE);
	}

	public void toggle() {
		// Any state but VISIBLE, including INVISIBLE, switches to VISIBLE.
		getChildAt(0).setVisibility(getChildAt(0).getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
