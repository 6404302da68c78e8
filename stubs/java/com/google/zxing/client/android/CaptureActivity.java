/*
 * Stand-in for zxing's camera scanner: this host has no camera, so the screen only says that
 * scanning is not available here. Back closes it.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;

public class CaptureActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(R.string.decode_qr);
		// No result is ever set, so an activity started for a result gets RESULT_CANCELED back,
		// unlike zxing, which returns the scanned text.
		setContentView(text);
	}
}
