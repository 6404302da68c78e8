/*
 * Feeds the home banner ViewPager. Each position becomes an inflated image page bound to its
 * Banner; the page is added to the container on demand and removed when the pager drops it. The
 * pager matches pages by identity, because the page view itself is returned as the key object.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.activity.HomeActivity;
import cn.evlelio.buttonshop.bean.Banner;

import java.util.ArrayList;

/**
 * One page per banner in the home pager; tapping a banner opens its page.
 */
public class BannersAdapter extends PagerAdapter {
	private ArrayList<Banner> banners;
	private Activity activity;
	private ViewPager viewPager;

	public BannersAdapter(ArrayList<Banner> banners, Activity activity, ViewPager viewPager) {
		this.banners = banners;
		this.activity = activity;
		this.viewPager = viewPager;
	}

	@Override
	public int getCount() {
		// The list is read live; after changing it, the owner must call notifyDataSetChanged as
		// PagerAdapter requires.
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final Banner banner = banners.get(position);
		// The pager is passed as parent only for layout params; false leaves the adding to
		// container.addView below.
		View page = activity.getLayoutInflater().inflate(R.layout.item_pager_image, viewPager, false);
		ImageView image = (ImageView) page.findViewById(R.id.image);
		BaseApplication.imageLoader.displayImage(banner.getBannersPic(), image, BaseApplication.options);
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the banner's URL with an empty title.
				HomeActivity.goToWebView(activity, banner.getUrl(), "");
			}
		});
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view that instantiateItem returned as the key.
		container.removeView((View) object);
	}
}
