/*
 * Shows the button layout. Its initViews sets nothing up, and its click handler reads the view id
 * without acting on it.
 */
package cn.evlelio.buttonshop.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.evlelio.buttonshop.R;

public class ButtonActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.button);
		initViews();
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	protected boolean initViews() {

		return false;
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
}
