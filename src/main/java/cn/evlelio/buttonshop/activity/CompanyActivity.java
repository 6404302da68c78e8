/*
 * Shows the static company layout. The back view is the only one given a click listener, and any
 * click it reports closes the page.
 */
package cn.evlelio.buttonshop.activity;

import android.os.Bundle;
import android.view.View;

import cn.evlelio.buttonshop.R;

/**
 * The company page.
 */
public class CompanyActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company);
		initViews();
	}

	@Override
	protected boolean initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		return false;
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
