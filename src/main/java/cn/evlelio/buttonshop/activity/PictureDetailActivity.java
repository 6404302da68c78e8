/*
 * Shows one picture taken from an image path passed in the intent extra url, with a back control
 * that closes the screen.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;

public class PictureDetailActivity extends BaseActivity {
	private String url;
	private ImageView ivPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_detail);
		url = getIntent().getStringExtra("url");
		initViews();
	}

	@Override
	protected boolean initViews() {
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		
		TextView view = (TextView) findViewById(R.id.tvclassify_product_back);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivPicture = (ImageView) findViewById(R.id.ivpicture);
		ViewGroup.LayoutParams params = ivPicture.getLayoutParams();
		// Sets the image view's height to four times the display height, e.g. 7680 pixels on a
		// screen 1920 pixels tall.
		params.height=height*4;
		ivPicture.setLayoutParams(params);
		// The extra is appended to a fixed host prefix, so url holds a path relative to it;
		// fetching and drawing are left to the shared image loader in BaseApplication.
		BaseApplication.imageLoader.displayImage("http://img-bucket.example/" + url, ivPicture);
		return false;
	}
	
}
