/*
 * Shows the Ramadan pocket guide layout without a title bar; the back button only finishes the
 * activity, returning to whichever screen opened it.
 */
package com.obrabex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * The Ramadan pocket guide: its text comes from the string resources.
 */
public class RamadanPocketGuide extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ramadan_pocket_guide);

		findViewById(R.id.pocket_guide_back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
