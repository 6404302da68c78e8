/*
 * Shows a market class followed by its markets in one list, with the class at position 0 and the
 * markets shifted down by one. getView resolves the item through getItem and takes the name and
 * logo from whichever type it gets. It binds them into an item_market row whose views are cached
 * in a MarketViewHolder. The class row is drawn in red text and the market rows in black.
 */
package cn.evlelio.buttonshop.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.activity.BaseApplication;
import cn.evlelio.buttonshop.bean.Market;
import cn.evlelio.buttonshop.bean.MarketClass;

import java.util.ArrayList;

public class MarketAdapter extends BaseAdapter {
	private MarketClass marketClass;
	private ArrayList<Market> markets;
	private Activity activity;
	private LayoutInflater inflater;

	public MarketAdapter(MarketClass marketClass, ArrayList<Market> markets,
			Activity activity) {
		this.marketClass = marketClass;
		this.markets = markets;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		// One extra row is added for the market class, so an empty markets list still yields a
		// count of 1.
		return markets.size() + 1;
	}

	// position 0 is the market class itself, followed by its markets
	@Override
	public Object getItem(int position) {
		// Example: position 3 returns markets.get(2).
		return position == 0 ? marketClass : markets.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		String name = "";
		String picUrl = "";
		// The instanceof checks pick which getters to use; an item of neither type leaves the name
		// and picture URL as empty strings.
		if (item instanceof MarketClass) {
			MarketClass marketClassItem = (MarketClass) item;
			name = marketClassItem.getClassName();
			picUrl = marketClassItem.getClassLogo();
		} else if (item instanceof Market) {
			Market marketItem = (Market) item;
			name = marketItem.getAccountName();
			picUrl = marketItem.getAccountLogo();
		}
		MarketViewHolder holder;
		if (convertView == null) {
			View inflate = inflater.inflate(R.layout.item_market, null);
			ImageView imageView = (ImageView) inflate
					.findViewById(R.id.marketpic_iv);
			TextView textView = (TextView) inflate
					.findViewById(R.id.marketname_tv);
			holder = new MarketViewHolder(imageView, textView);
			convertView = inflate;
			convertView.setTag(holder);
		} else {
			holder = (MarketViewHolder) convertView.getTag();
		}

		// Both branches set the color because rows are recycled: without the else, a view that
		// last showed the red class row would keep red text when reused for a market.
		if (position == 0) {
			holder.textView.setTextColor(Color.RED);
		}else{
			holder.textView.setTextColor(Color.BLACK);
		}
		holder.textView.setText(name);
		BaseApplication.imageLoader.displayImage(picUrl, holder.imageView);
		return convertView;
	}

	/**
	 * Pairs the picture and name views of one row, built once at inflation.
	 */
	private class MarketViewHolder {
		public ImageView imageView;
		public TextView textView;

		public MarketViewHolder(ImageView imageView, TextView textView) {
			this.imageView = imageView;
			this.textView = textView;
		}
	}
}
