/*
 * Shows the markets of one location grouped by market class, one horizontal strip per class.
 * initViews reads locationId from the intent and requests the class list. On success a strip is
 * inflated for each class and remembered in marketMap, and only then is the market list requested.
 * That second response is split by class id into the strips, each getting a class header followed
 * by its markets. Tapping a market opens either its web page or a product list for it.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.bean.Market;
import cn.evlelio.buttonshop.bean.MarketClass;
import cn.evlelio.buttonshop.bean.MarketClassList;
import cn.evlelio.buttonshop.bean.MarketList;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketListActivity extends BaseActivity implements View.OnClickListener {

    private TextView back_tv;
    private LinearLayout home_container_liner;
    private long locationId;
    /**
     * Maps each class to the container inside its strip; insertion order keeps the strips filled
     * in the same order the server listed the classes.
     */
    private LinkedHashMap<MarketClass, LinearLayout> marketMap = new LinkedHashMap<MarketClass, LinearLayout>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketlist);
        this.initViews();
    }

    @Override
    protected boolean initViews() {
        home_container_liner = (LinearLayout) findViewById(R.id.market_container_liner);
        back_tv = (TextView) findViewById(R.id.market_back_tv);
        back_tv.setOnClickListener(this);
        // Falls back to location 1 when the caller passes no locationId.
        locationId = getIntent().getLongExtra("locationId", 1);
        asyncGetMarketClassList();
        return false;
    }

    /**
     * Posts {"locationId": n} as JSON and builds the empty strips from the reply.
     * asyncGetMarketList is started from here, so it only runs once marketMap is filled. A failed
     * reply shows the server message and leaves the screen without strips.
     */
    private void asyncGetMarketClassList() {
        HttpPost reqClassList = new HttpPost(Constants.Market_ClassList_URL);
        reqClassList.addHeader("Content-Type",
                "application/json;charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationId", locationId);
            StringEntity entity = new StringEntity(jsonObject.toString());
            reqClassList.setEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNet.getAsyncNet().excute(reqClassList, MarketListActivity.this, "", new AsyncNet.AsyncNetCallback() {

            @Override
            public void onConnectSucc(String succStr) {
                MarketClassList classList = MarketClassList.fromString(MarketClassList.class, succStr);
                if (classList.isSuccess()) {
                    for (MarketClass marketClass : classList.getData()) {
                        HorizontalScrollView marketLvByClass = (HorizontalScrollView) getLayoutInflater()
                                .inflate(R.layout.horzi, null);
                        LinearLayout layout = (LinearLayout) marketLvByClass
                                .findViewById(R.id.hori_container_linear);
                        marketMap.put(marketClass, layout);
                        // Strips are added to the page in the order the classes arrive.
                        home_container_liner.addView(marketLvByClass);
                    }
                    asyncGetMarketList();
                } else {
                    ShowToastCenterUtil.showToast(MarketListActivity.this, classList.getMessage());
                }

            }
        });

    }

    /**
     * Sends the same locationId body as the class request and distributes the whole reply over the
     * strips that already exist.
     */
    private void asyncGetMarketList() {
        HttpPost reqMarketList = new HttpPost(Constants.Market_List_URL);
        reqMarketList.addHeader("Content-Type",
                "application/json;charset=utf-8");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("locationId", locationId);
            StringEntity entity;

            entity = new StringEntity(jsonObject.toString());
            reqMarketList.setEntity(entity);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncNet.getAsyncNet().excute(reqMarketList, this, "", new AsyncNet.AsyncNetCallback() {
            @Override
            public void onConnectSucc(String succStr) {
                MarketList marketList = MarketList.fromString(MarketList.class, succStr);

                if (marketList.isSuccess()) {
                    Set<Map.Entry<MarketClass, LinearLayout>> entrySet = marketMap.entrySet();
                    for (Map.Entry<MarketClass, LinearLayout> entry : entrySet) {
                        final MarketClass key = entry.getKey();
                        ArrayList<Market> data = marketList.getData();
                        // Markets are filtered for each class by scanning the full list every
                        // time. Each market lands in the strip whose class id it shares, and a
                        // market with no matching class is shown nowhere. Example: classes 1 and 2
                        // with markets a(1), b(2), c(1) give strip 1 a then c, and strip 2 only b.
                        final ArrayList<Market> marketsByClass = new ArrayList<>();
                        LinearLayout conatinerLiner = entry.getValue();
                        for (Market market : data)
                            if (market.getClassId() == key.getClassId())
                                marketsByClass.add(market);

                        // The first child of each strip is the class header, showing its name in
                        // red and its logo; a class without markets shows only this header.
                        View inflate = inflater.inflate(R.layout.item_market_class, null);
                        ImageView imageView = (ImageView) inflate.findViewById(R.id.marketpic_iv);
                        TextView textView = (TextView) inflate.findViewById(R.id.marketname_tv);
                        textView.setText(key.getClassName());
                        textView.setTextColor(Color.RED);
                        BaseApplication.imageLoader.displayImage(key.getClassLogo(), imageView);
                        conatinerLiner.addView(inflate);
                        for (final Market market : marketsByClass) {
                            View marketView = inflater.inflate(R.layout.item_market, null);
                            ImageView marketImage = (ImageView) marketView.findViewById(R.id.marketpic_iv);
                            TextView marketName = (TextView) marketView.findViewById(R.id.marketname_tv);
                            marketName.setText(market.getAccountName());
                            // Market logos use the shared display options, while the class logo
                            // above is loaded without them.
                            BaseApplication.imageLoader.displayImage(market.getAccountLogo(), marketImage, BaseApplication.options);
                            conatinerLiner.addView(marketView);
                            marketView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.i("mm", "url" + market.getUrl());
                                    if (market.getUrl() != null && !TextUtils.isEmpty(market.getUrl())) {
                                        Intent i = new Intent(MarketListActivity.this,
                                                WebViewActivity.class);
                                        i.putExtra("url", market.getUrl());
                                        i.putExtra("marketn_name", "");
                                        startActivity(i);
                                    } else {
                                        Intent i = new Intent(MarketListActivity.this,
                                                ClassifyProductListActivity.class);
                                        i.putExtra("categoryPro", new SearchRequestParams(1,
                                                market.getAccountId(), "",
                                                "", market.getAccountName()).toJsonString());
                                        startActivity(i);
                                    }
                                }
                            });

                        }
                    }
                } else {
                    ShowToastCenterUtil.showToast(MarketListActivity.this, marketList.getMessage());
                }

            }
        });

    }

    /**
     * The back text is the only view registered with this listener, so any click here closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
