/*
 * Shows the logged-in user's order history one page at a time. Each load first asks the server for
 * its current time, then posts the user id, a token built from that time and the page number, and
 * appends the returned orders to allOrders, which OrderAdapter displays. cPage is shared state
 * across these requests and only moves forward after a successful reply. A footer view created in
 * initViews asks for the next page through the same time-then-list chain. initViews must run
 * before any request, because the callbacks touch the list, footer and empty views.
 */
package cn.evlelio.buttonshop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.evlelio.buttonshop.R;
import cn.evlelio.buttonshop.constant.Constants;
import cn.evlelio.buttonshop.adapter.OrderAdapter;
import cn.evlelio.buttonshop.bean.Order;
import cn.evlelio.buttonshop.bean.Orders;
import cn.evlelio.buttonshop.bean.TimeU;
import cn.evlelio.buttonshop.bean.UserInfo;
import cn.evlelio.buttonshop.http.AsyncNet;
import cn.evlelio.buttonshop.http.HttpPostGetter;
import cn.evlelio.buttonshop.util.MD5;
import cn.evlelio.buttonshop.util.SharedPreferencesUtil;
import cn.evlelio.buttonshop.util.ShowToastCenterUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录
 * 
 */
public class DealActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Next page to request, starting at 1. It rises only after a successful order reply, so a
     * failed request leaves it unchanged and the next footer click retries the same page; after
     * two successful loads it is 3.
     */
    private int cPage = 1;
    private ListView dealListView;
    private LinearLayout deal_main_linear, noorder_linear;
    private TextView mydeal_back, footView;
    private UserInfo loginedUser;
    /**
     * Id given to the code-built footer so that onClick can tell footer taps apart from layout
     * views.
     */
    private static final int FootViewId = 1122;
    /**
     * The same list instance is handed to OrderAdapter, and later pages are appended to it in
     * place so a refresh shows everything loaded so far; it is never cleared.
     */
    private ArrayList<Order> allOrders = new ArrayList<Order>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal);
        // Read before any request because asyncGetList calls loginedUser.getData() without a null
        // check.
        loginedUser = SharedPreferencesUtil.getUserInfo(this);
        // Views must exist before the first request, since the response callbacks use
        // dealListView, noorder_linear and footView.
        initViews();
        asyncGetDealList();
    }

    /**
     * 异步获取交易记录
     */
    private void asyncGetDealList()
    {
        // Every page load, including footer clicks, fetches server time first, because the token
        // for the order request is derived from it.
        asyncGetServerTime();
    }

    /**
     * 异步获取服务器当前时间
     */
    private void asyncGetServerTime()
    {
        AsyncNet.getAsyncNet().excute(HttpPostGetter.getServerTime(), this,
                getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback()
                {
                    @Override
                    public void onConnectSucc(String succStr)
                    {
                        // An empty body or the literal text "null" counts as a failed request: a
                        // toast is shown and no order request follows.
                        if (TextUtils.isEmpty(succStr)
                                || "null".equals(succStr))
                        {
                            ShowToastCenterUtil.showToast(
                                    DealActivity.this.activity,
                                    getString(R.string.netrequestfail));
                            return;
                        } else
                        {
                            TimeU timeU = TimeU.fromString(TimeU.class,
                                    succStr);
                            if (timeU != null && timeU.isSuccess())
                            {
                                String curTime = timeU.getData().getCurTime();
                                // Uses cPage as it stands when the time reply arrives.
                                asyncGetList(curTime, cPage);
                            } else
                            {
                                ShowToastCenterUtil.showToast(
                                        DealActivity.this.activity,
                                        getString(R.string.netrequestfail));
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * 异步获取订单列表
     * 
     * @param serverTimeStr
     * @param currentPage
     */
    protected void asyncGetList(String serverTimeStr, int currentPage)
    {
        // 1、我的订单
        HttpPost orderPost = new HttpPost(
                Constants.Get_Order_URL);
        orderPost.addHeader("Content-Type", "application/json");
        // accessToken：服务器时间与用户名拼接后做 MD5
        String md5 = MD5.getMD5(serverTimeStr + loginedUser.getData().getUserName());
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("userId", loginedUser.getData().getUserId());
            jsonObject.put("accessToken", md5);
            // The page index is sent as a string, for example "2".
            jsonObject.put("pageIndex", "" + currentPage);
            StringEntity stringEntity = new StringEntity(jsonObject.toString());
            stringEntity.setContentType("application/json");
            orderPost.setEntity(stringEntity);
        } catch (UnsupportedEncodingException e1)
        {
            // Exceptions here are only logged; execution continues to the request below.
            e1.printStackTrace();
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        AsyncNet.getAsyncNet().excute(orderPost, this,
                getString(R.string.netrequesting), new AsyncNet.AsyncNetCallback()
                {
                    @Override
                    public void onConnectSucc(String succStr)
                    {
                        if (TextUtils.isEmpty(succStr)
                                || "null".equals(succStr))
                        {
                            ShowToastCenterUtil.showToast(
                                    DealActivity.this.activity,
                                    getString(R.string.netrequestfail));
                            return;
                        } else
                        {
                            Orders orders = Orders.fromString(
                                    Orders.class, succStr);
                            if (orders == null)
                            {
                                ShowToastCenterUtil.showToast(
                                        DealActivity.this.activity,
                                        getString(R.string.netrequestfail));
                                return;
                            }
                            // 先判断是否请求成功
                            if (orders.isSuccess())
                            {
                                // Incremented on every successful reply, including an empty page.
                                cPage++;
                                ArrayList<Order> data = orders.getData();
                                // An empty page means different things: if orders are already
                                // shown, only a "no more" toast appears and the adapter refresh
                                // below still runs; on the first load, the empty-state view
                                // replaces the list and the method returns with the footer still
                                // hidden.
                                if (data == null || data.size() == 0)
                                {
                                    if (allOrders != null
                                            && allOrders.size() > 0)
                                    {
                                        ShowToastCenterUtil.showToast(
                                                activity,
                                                activity.getString(R.string.nomoredeal));
                                    } else
                                    {
                                        dealListView.setVisibility(View.GONE);
                                        noorder_linear
                                                .setVisibility(View.VISIBLE);
                                        return;
                                    }
                                } else
                                {
                                    // A non-empty page always makes the list visible and hides the
                                    // empty-state view.
                                    noorder_linear.setVisibility(View.GONE);
                                    dealListView.setVisibility(View.VISIBLE);
                                }
                                if (data != null)
                                {
                                    allOrders.addAll(data);
                                }

                                ListAdapter adapter = dealListView.getAdapter();
                                // The first non-empty page creates the adapter over allOrders and
                                // reveals the footer that initViews added hidden.
                                if (adapter == null)
                                {
                                    adapter = new OrderAdapter(allOrders,
                                            DealActivity.this.activity);

                                    dealListView.setAdapter(adapter);
                                    footView.setVisibility(View.VISIBLE);
                                } else
                                {
                                    // 有 footer 时 ListView 返回的是包装后的适配器，需取出内部的 OrderAdapter 刷新
                                    try
                                    {
                                        Field field = adapter.getClass()
                                                .getDeclaredField("mAdapter");
                                        // If the field is missing or the cast fails, the exception
                                        // is only logged and the list is not refreshed, though
                                        // allOrders already holds the new rows.
                                        field.setAccessible(true);

                                        OrderAdapter orderAdapter = (OrderAdapter) field.get(adapter);
                                        orderAdapter.notifyDataSetChanged();
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }

                            } else
                            {
                                // The server reported failure; its own message is shown and cPage
                                // is not advanced.
                                ShowToastCenterUtil.showToast(
                                        DealActivity.this.activity,
                                        orders.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.mydeal_back:
            finish();
            break;
        case FootViewId:
            // The footer reruns the full time-then-list chain for the next page.
            asyncGetDealList();
            break;
        default:
            break;
        }
    }

    @Override
    protected boolean initViews()
    {
        mydeal_back = (TextView) findViewById(R.id.mydeal_back);
        mydeal_back.setOnClickListener(this);
        deal_main_linear = (LinearLayout) findViewById(R.id.deal_main_linear);
        dealListView = (ListView) findViewById(R.id.dealListView);
        noorder_linear = (LinearLayout) findViewById(R.id.noorder_linear);
        // The footer is built in code rather than in the layout and stays hidden until the first
        // page arrives.
        footView = new TextView(this);
        footView.setId(FootViewId);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(params);
        footView.setGravity(Gravity.CENTER);
        footView.setTextColor(getResources().getColor(R.color.light_grey));
        footView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        footView.setText(getString(R.string.getmore));
        footView.setOnClickListener(this);
        footView.setVisibility(View.GONE);
        // Added before any adapter is set.
        dealListView.addFooterView(footView);
        return false;
    }
}
