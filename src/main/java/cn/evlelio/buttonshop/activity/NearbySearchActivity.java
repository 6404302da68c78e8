/*
 * Searches shops by a typed keyword and lists the matches. The editor action listener checks the
 * text, stores it in keyword and posts message 0 to handler. The handler clears list and calls
 * searchCommerAndResident, which POSTs the keyword as JSON. When the reply reports success, it
 * appends the returned Nearby items to the same list the adapter displays. Tapping a result opens
 * ClassifyProductListActivity for that row's account, and keyword must be stored before the
 * message is sent because the request reads it later.
 */
package cn.evlelio.buttonshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.NearbySearchAdapter;
import cn.evlelio.buttonshop.bean.Nearby;
import cn.evlelio.buttonshop.bean.Nearbys;
import cn.evlelio.buttonshop.bean.SearchRequestParams;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 * 
 */
public class NearbySearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private TextView tvnearby_search_back;
	private ListView listView;
	private EditText etSearch;
	/**
	 * Backing list handed to the adapter in initViews; it is cleared and refilled in place, never
	 * replaced, so the adapter always sees the same instance.
	 */
	private ArrayList<Nearby> list = new ArrayList<>();
	private NearbySearchAdapter adapter;
	/**
	 * Set from the search box just before a search is posted and read when the request body is
	 * built; reset to null after a successful reply.
	 */
	private String keyword;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_search);
		// Created without a Looper argument, so it is bound to the thread running onCreate;
		// sendMessage therefore queues the search to run after the editor callback has returned.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					// Clearing first makes each search replace earlier results, since the network
					// callback only ever appends.
					list.clear();
					searchCommerAndResident();
					etSearch.clearFocus();
				}
			}
		};
		initViews();
		addListener();
	}

	@Override
	protected boolean initViews() {
		tvnearby_search_back = (TextView) findViewById(R.id.tvnearby_search_back);
		tvnearby_search_back.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.etsearch);
		listView = (ListView) findViewById(R.id.lvnearby_search);
		adapter = new NearbySearchAdapter(activity, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return false;
	}
	private void addListener() {
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts both to the keyboard's search action and to a hardware Enter key; event
				// can be null for IME actions, hence the null check before reading its key code.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))  
				{  
					keyword = etSearch.getText().toString();
					if (keyword == null||TextUtils.isEmpty(keyword)) {
						ShowToastCenterUtil.showToast(activity, "你输入的内容为空，请重新输入");
					}else{
						ShowToastCenterUtil.showToast(activity, "你输入的内容是:"+keyword);
						//搜索
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
						//隐藏软件盘
						InputMethodManager imm =(InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						}
						// Returning true consumes the action only when a search was started; empty
						// input falls through to false so the editor's default handling still
						// runs.
						return true;
					}
				}  
				return false;
			}
		});
	}
	private void searchCommerAndResident(){
		HttpPost request = new HttpPost(Constants.get_shop_accounts_by_zone);
		//设置头
		request.addHeader("Content-Type", "application/json;charset=utf-8");
		//设置实体
		JSONObject jsonObject = new JSONObject();
		StringEntity entity;
		try{
			// The body is one JSON object, e.g. {"keyword":"tea"} when tea was typed.
			jsonObject.put("keyword", keyword);
			entity = new StringEntity(jsonObject.toString(),"UTF-8");//with UTF-8 
			entity.setContentType("application/json");
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncNet.getAsyncNet().excute(request, activity,getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback() {
			@Override
			public void onConnectSucc(String succStr) {
				// An empty reply or the literal text null is ignored without a message, leaving
				// the list cleared from the handler step.
				if(TextUtils.isEmpty(succStr)||succStr.equals("null")){
					return;
				}
				Nearbys products = Nearbys.fromString(Nearbys.class,succStr);
				if (products.isSuccess()) {
					// An empty result still counts as success: the toast is shown and addAll then
					// adds nothing.
					if (products.getData().size() == 0) {
						ShowToastCenterUtil.showToast(activity,getString(R.string.nomoreprodu));
					}
					list.addAll(products.getData());
					adapter.notifyDataSetChanged();
					keyword = null;
				}
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvnearby_search_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (adapter != null) {
			Intent intent = new Intent(this,ClassifyProductListActivity.class);
			// Passes the tapped row's account id and name, together with 1 and two empty strings,
			// to the product list screen as a JSON string under categoryPro; position indexes the
			// adapter, which is backed by list.
			intent.putExtra("categoryPro", new SearchRequestParams(1, adapter.getItem(position).getAccountId(), "", "",adapter.getItem(position).getAccountName()).toJsonString());
			startActivity(intent);
		}
	}
}
